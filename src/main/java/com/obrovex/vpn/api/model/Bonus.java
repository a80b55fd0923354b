/*
 * Describes a bonus from the server and groups bonuses into available and completed lists.
 * Identity depends on id alone, which Profile.obtainBonus relies on when removing from a list.
 * Display text and two icon resources are filled in locally, and the completion flag picks which
 * icon is shown.
 */
package com.obrovex.vpn.api.model;

import java.util.ArrayList;
import java.util.List;

public class Bonus {

    /**
     * Type codes: general events use 0 to 5, social actions 100 to 104, and custom bonuses 200.
     */
    public static final int TYPE_GENERAL_REGISTRATION = 0;
    public static final int TYPE_GENERAL_NEW_DEVICE = 1;
    public static final int TYPE_GENERAL_VERIFIED_EMAIL = 2;
    public static final int TYPE_GENERAL_REFERRAL_OWNER = 3;
    public static final int TYPE_GENERAL_REFERRAL_USER = 4;
    public static final int TYPE_GENERAL_DAILY = 5;
    public static final int TYPE_SOCIAL_FACEBOOK = 100;
    public static final int TYPE_SOCIAL_TWITTER = 101;
    public static final int TYPE_SOCIAL_GOOGLE_PLUS = 102;
    public static final int TYPE_SOCIAL_EMAIL = 103;
    public static final int TYPE_SOCIAL_GOOGLE_PLAY = 104;
    public static final int TYPE_CUSTOM = 200;

    public String name;

    public long value;

    public int id;

    public String icon;

    public int type;

    public String description;

    public boolean isComplete;

    private int iconRes;

    private int iconGrayRes;


    /**
     * Two Bonus objects with the same id are equal whatever their other fields hold; a non-Bonus
     * object is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Bonus) {
            return ((Bonus) o).id == id;
        }
        return super.equals(o);
    }


    @Override
    public String toString() {
        return "Bonus{" +
                "id=" + id +
                ", value=" + value +
                ", name='" + name + '\'' +
                ", isComplete=" + isComplete +
                '}';
    }

    public boolean isShareTwitterBonus() {
        return type == TYPE_SOCIAL_TWITTER;
    }


    public static class Data {

    }

    public static class Bonuses {

        public List<Bonus> available = new ArrayList<Bonus>();
        public List<Bonus> complete = new ArrayList<Bonus>();

        @Override
        public String toString() {
            return "Bonuses{" +
                    "available=" + available +
                    ", complete=" + complete +
                    '}';
        }

        /**
         * Sets the flag on the bonus objects themselves, so the entries keep it afterwards.
         * Available bonuses come first, then completed ones.
         */
        public List<Bonus> getAllBonuses() {
            List<Bonus> result = new ArrayList<Bonus>();
            for (Bonus bonus : available) {
                bonus.isComplete = false;
                result.add(bonus);
            }
            for (Bonus bonus : complete) {
                bonus.isComplete = true;
                result.add(bonus);
            }
            return result;
        }

        /**
         * Searches only the available list and returns the first match, or null when no available
         * bonus has that type, for example once it has been completed.
         */
        public Bonus getBonusByType(int type) {
            Bonus result = null;
            for (Bonus item : available) {
                if (item.type == type) {
                    result = item;
                    break;
                }
            }
            return result;
        }
    }

    public void fill(String name, String description, int iconRes, int iconGrayRes) {
        this.name = name;
        this.description = description;
        this.iconRes = iconRes;
        this.iconGrayRes = iconGrayRes;
    }

    /**
     * Completed bonuses show the gray icon; both resources stay 0 until fill sets them.
     */
    public int getIconRes() {
        return isComplete ? iconGrayRes : iconRes;
    }

}
