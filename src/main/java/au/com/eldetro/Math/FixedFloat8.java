/*
 * Represents a fixed-point number whose raw long stores the value times 256, so the low 8 bits
 * hold the fraction. setValueFromLong(3) stores 768, and getValueAsInt shifts right again, which
 * drops the fraction: a raw value of 400 reads as 1. The arithmetic methods return new objects and
 * leave both operands unchanged.
 */
package au.com.eldetro.Math;

public class FixedFloat8 {
    long m_value;

    public FixedFloat8(){
        this.m_value = 0;
    }

    public FixedFloat8(long otherValue){
        this.m_value = otherValue;
    }

    public FixedFloat8(final FixedFloat8 other) {
        this.m_value = other.m_value;
    }

    public long getRawValue(){
        return m_value;
    }

    public void setRawValue(long value_){
        m_value = value_;
    }

    public long getValueAsInt() {
        return (this.m_value >> 8);
    }

    public void setValueFromLong(long otherLong){
        this.m_value = (otherLong << 8);
    }

    public FixedFloat8 timesFixed(final FixedFloat8 otherVal){
        // The raw product carries 16 fraction bits, so shifting right by 8 restores the scale: 1.5
        // (raw 384) times 2 (raw 512) gives 196608, which shifts to 768, or 3.0.
        long newFix = ((this.m_value * otherVal.m_value) >> 8);
        return new FixedFloat8(newFix);
    }

    public FixedFloat8 timesInt(final int otherVal){
        return this;
    }

    public FixedFloat8 addFixed(final FixedFloat8 otherVal){
        long newFix = (this.m_value + otherVal.m_value);
        return new FixedFloat8(newFix);
    }

    public FixedFloat8 takeFixed(final FixedFloat8 otherVal){
        long newFix = (this.m_value - otherVal.m_value);
        return new FixedFloat8(newFix);
    }
}
