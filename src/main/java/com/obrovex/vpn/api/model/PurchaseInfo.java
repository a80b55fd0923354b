/*
 * Models one purchasable offer and, in PurchaseList, a list of offers that can be searched by
 * billing interval. Offers are identified by inapp_id, and a promo offer points to another offer
 * through parent. When a promo is present, getPackPurchases uses parent to link each promo to its
 * base offer and drops that base offer from the list.
 */
package com.obrovex.vpn.api.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PurchaseInfo {
    /**
     * type holds one of the TYPE_ codes, interval one of the INTERVAL_ codes.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FEATURED = 1;
    public static final int TYPE_PROMO = 2;
    public static final int INTERVAL_INFINITY = 0;
    public static final int INTERVAL_MONTH = 1;
    public static final int INTERVAL_YEAR = 2;

    public int type;
    public String parent;
    public String text;
    public String short_text;
    public String featured_text;
    public int interval;
    public String inapp_id;
    public String title;
    public PurchaseInfo parentPurchase;

    /**
     * Two offers are equal when their inapp_id strings match; PurchaseList.indexOf depends on this
     * to find a parent through a probe object.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PurchaseInfo)
            return ((PurchaseInfo) o).inapp_id.equals(this.inapp_id);
        return super.equals(o);
    }

    public static class PurchaseList extends ArrayList<PurchaseInfo> {
        /**
         * Runs only when some item has a non-empty parent; promos are moved out, and each promo
         * whose parent id matches an item gets parentPurchase set while that item is removed from
         * this list.
         */
        public List<PurchaseInfo> getPackPurchases() {
            if (hasPromo()) {
                List<PurchaseInfo> list = removePromo();
                for (PurchaseInfo promo : list) {
                    // A probe object whose only set field is inapp_id, matched through equals.
                    PurchaseInfo search = new PurchaseInfo();
                    search.inapp_id = promo.parent;
                    int index = indexOf(search);
                    if (index >= 0) {
                        PurchaseInfo parent = get(index);
                        promo.parentPurchase = parent;
                        // Removes by int position, so the matched parent object is the one
                        // dropped.
                        remove(index);
                    }
                }
                list.addAll(this);
            }
            return this;
        }

        /**
         * Iterator.remove lets items be dropped during the loop without a
         * ConcurrentModificationException; promos keep their original order.
         */
        private List<PurchaseInfo> removePromo() {
            Iterator<PurchaseInfo> iterator = iterator();
            List<PurchaseInfo> promoList = new ArrayList<>();
            while (iterator.hasNext()) {
                PurchaseInfo item = iterator.next();
                if (item.type == PurchaseInfo.TYPE_PROMO) {
                    iterator.remove();
                    promoList.add(item);
                }
            }
            return promoList;
        }

        /**
         * Linear scan returning the first item with that interval, or null; e.g. with no
         * INTERVAL_YEAR item, getYearly returns null.
         */
        public PurchaseInfo getPurchaseByInterval(int interval) {
            for (PurchaseInfo p : this) {
                if (p.interval == interval)
                    return p;
            }
            return null;
        }

        public PurchaseInfo getMonthly() {
            return getPurchaseByInterval(PurchaseInfo.INTERVAL_MONTH);
        }

        public PurchaseInfo getYearly() {
            return getPurchaseByInterval(PurchaseInfo.INTERVAL_YEAR);
        }

        /**
         * True as soon as any item has a non-empty parent; the type field is not checked here.
         */
        private boolean hasPromo() {
            for (PurchaseInfo p : this) {
                if (!TextUtils.isEmpty(p.parent))
                    return true;
            }
            return false;
        }
    }
}
