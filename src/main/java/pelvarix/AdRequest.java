/*
 * Holds targeting values set once in the constructor and read back through the getters. The
 * keywords set is kept as passed, not copied, so later changes by the caller show through
 * getKeywords.
 */
package pelvarix;

import java.util.Set;

/**
 * Targeting sent with an ad request. An age of 0 means unset.
 */
public class AdRequest {
    /**
     * UNSPECIFIED lets a request carry no gender without using null.
     */
    public enum Gender { UNSPECIFIED, MALE, FEMALE }

    private final int age;
    private final Gender gender;
    private final Set<String> keywords;

    public AdRequest(int age, Gender gender, Set<String> keywords) {
        this.age = age;
        this.gender = gender;
        this.keywords = keywords;
    }

    public int getAge() {
        return age;
    }

    public Gender getGender() {
        return gender;
    }

    public Set<String> getKeywords() {
        return keywords;
    }
}
