package com.ixrerex.f2bleprotocol.model;

/**
 * The wearer's profile as the band keeps it (command 0x02): height in cm, weight in kg, age in
 * years and sex (Protocol.SEX_FEMALE / SEX_MALE).
 */
public class UserInfo {

    private int heigthCm;
    private int weigthKg;
    private int age;
    private byte sex;

    /**
     * Every field starts at zero, and the setters take any value without a range check.
     */
    public UserInfo() {
    }

    public int getHeigthCm() {
        return heigthCm;
    }

    public void setHeigthCm(int heigthCm) {
        this.heigthCm = heigthCm;
    }

    public int getWeigthKg() {
        return weigthKg;
    }

    public void setWeigthKg(int weigthKg) {
        this.weigthKg = weigthKg;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public byte getSex() {
        return sex;
    }

    public void setSex(byte sex) {
        this.sex = sex;
    }
}
