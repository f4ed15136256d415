package au.com.eldetro.Solitaire;

/**
 * Stand-in for the advert service, which can't be had here: it loads and shows no advert.
 */
public class SolAdvertManager {

	static SolAdvertManager s_instance;

	public static SolAdvertManager getInstance(MainActivity activity) {
		if (s_instance == null)
			s_instance = new SolAdvertManager();
		return s_instance;
	}

	public void preLoad() {
	}

	public void notify_newDeal() {
	}
}
