/*
 * Maps lowercase two-letter country codes to flag drawable resource ids for display. A static
 * initializer fills one shared public map when the class loads. getFlagId lowercases its argument
 * and looks it up, substituting the flag_ru drawable for any code the map lacks, so callers always
 * get a usable drawable id.
 */
package com.zenleren.vpn.helpers;

import com.zenleren.vpn.R;

import java.util.HashMap;
import java.util.Locale;

public class Flags {

    /**
     * Keys must be lowercase, because getFlagId lowercases before lookup and an uppercase key
     * would never match. The map is public and mutable, so entries put here at runtime are visible
     * to later lookups, and a repeated put replaces the earlier id.
     */
    public static HashMap<String, Integer> flags = new HashMap<>();

    static {
        // Runs once at class load, before any lookup can happen. Each key matches the drawable
        // name after the flag_ prefix, so adding a country needs both a drawable and a line here.
        flags.put("ad", R.drawable.flag_ad);
        flags.put("ae", R.drawable.flag_ae);
        flags.put("ag", R.drawable.flag_ag);
        flags.put("am", R.drawable.flag_am);
        flags.put("ar", R.drawable.flag_ar);
        flags.put("at", R.drawable.flag_at);
        flags.put("au", R.drawable.flag_au);
        flags.put("be", R.drawable.flag_be);
        flags.put("bf", R.drawable.flag_bf);
        flags.put("bg", R.drawable.flag_bg);
        flags.put("bo", R.drawable.flag_bo);
        flags.put("br", R.drawable.flag_br);
        flags.put("ca", R.drawable.flag_ca);
        flags.put("cd", R.drawable.flag_cd);
        flags.put("cg", R.drawable.flag_cg);
        flags.put("ch", R.drawable.flag_ch);
        flags.put("cl", R.drawable.flag_cl);
        flags.put("cm", R.drawable.flag_cm);
        flags.put("cn", R.drawable.flag_cn);
        flags.put("co", R.drawable.flag_co);
        flags.put("cz", R.drawable.flag_cz);
        flags.put("de", R.drawable.flag_de);
        flags.put("dj", R.drawable.flag_dj);
        flags.put("dk", R.drawable.flag_dk);
        flags.put("dz", R.drawable.flag_dz);
        flags.put("ee", R.drawable.flag_ee);
        flags.put("eg", R.drawable.flag_eg);
        flags.put("es", R.drawable.flag_es);
        flags.put("fl", R.drawable.flag_fl);
        flags.put("fr", R.drawable.flag_fr);
        flags.put("ga", R.drawable.flag_ga);
        flags.put("gb", R.drawable.flag_gb);
        flags.put("gm", R.drawable.flag_gm);
        flags.put("gt", R.drawable.flag_gt);
        flags.put("hk", R.drawable.flag_hk);
        flags.put("hn", R.drawable.flag_hn);
        flags.put("ht", R.drawable.flag_ht);
        flags.put("hu", R.drawable.flag_hu);
        flags.put("id", R.drawable.flag_id);
        flags.put("ie", R.drawable.flag_ie);
        flags.put("il", R.drawable.flag_il);
        flags.put("in", R.drawable.flag_in);
        flags.put("iq", R.drawable.flag_iq);
        flags.put("ir", R.drawable.flag_ir);
        flags.put("it", R.drawable.flag_it);
        flags.put("jm", R.drawable.flag_jm);
        flags.put("jo", R.drawable.flag_jo);
        flags.put("jp", R.drawable.flag_jp);
        flags.put("kg", R.drawable.flag_kg);
        flags.put("kn", R.drawable.flag_kn);
        flags.put("kp", R.drawable.flag_kp);
        flags.put("kr", R.drawable.flag_kr);
        flags.put("kw", R.drawable.flag_kw);
        flags.put("kz", R.drawable.flag_kz);
        flags.put("la", R.drawable.flag_la);
        flags.put("lb", R.drawable.flag_lb);
        flags.put("lc", R.drawable.flag_lc);
        flags.put("ls", R.drawable.flag_ls);
        flags.put("lu", R.drawable.flag_lu);
        flags.put("lv", R.drawable.flag_lv);
        flags.put("mg", R.drawable.flag_mg);
        flags.put("mk", R.drawable.flag_mk);
        flags.put("ml", R.drawable.flag_ml);
        flags.put("mm", R.drawable.flag_mm);
        flags.put("mt", R.drawable.flag_mt);
        flags.put("mx", R.drawable.flag_mx);
        flags.put("na", R.drawable.flag_na);
        flags.put("ne", R.drawable.flag_ne);
        flags.put("ng", R.drawable.flag_ng);
        flags.put("ni", R.drawable.flag_ni);
        flags.put("nl", R.drawable.flag_nl);
        flags.put("no", R.drawable.flag_no);
        flags.put("om", R.drawable.flag_om);
        flags.put("pa", R.drawable.flag_pa);
        flags.put("pe", R.drawable.flag_pe);
        flags.put("pg", R.drawable.flag_pg);
        flags.put("pk", R.drawable.flag_pk);
        flags.put("pl", R.drawable.flag_pl);
        flags.put("pt", R.drawable.flag_pt);
        flags.put("py", R.drawable.flag_py);
        flags.put("qa", R.drawable.flag_qa);
        flags.put("ro", R.drawable.flag_ro);
        flags.put("ru", R.drawable.flag_ru);
        flags.put("rw", R.drawable.flag_rw);
        flags.put("sa", R.drawable.flag_sa);
        flags.put("se", R.drawable.flag_se);
        flags.put("sg", R.drawable.flag_sg);
        flags.put("sl", R.drawable.flag_sl);
        flags.put("sn", R.drawable.flag_sn);
        flags.put("so", R.drawable.flag_so);
        flags.put("sv", R.drawable.flag_sv);
        flags.put("td", R.drawable.flag_td);
        flags.put("tj", R.drawable.flag_tj);
        flags.put("tl", R.drawable.flag_tl);
        flags.put("tr", R.drawable.flag_tr);
        flags.put("tz", R.drawable.flag_tz);
        flags.put("ua", R.drawable.flag_ua);
        flags.put("us", R.drawable.flag_us);
        flags.put("ve", R.drawable.flag_ve);
        flags.put("vn", R.drawable.flag_vn);
        flags.put("ye", R.drawable.flag_ye);
    }

    /**
     * Returns a drawable id for a country code written in any case. A null code throws
     * NullPointerException from toLowerCase, and an empty or unknown code gets the fallback id.
     */
    public static int getFlagId(String countryCode) {
        // Locale.US keeps the lowering independent of the device language. Under a Turkish default
        // locale, for example, "IN" would lower to a dotless-i string and miss the "in" entry.
        Integer id = flags.get(countryCode.toLowerCase(Locale.US));
        // For example "DE" becomes "de" and yields flag_de, while "XX" finds nothing and yields
        // flag_ru.
        return id == null? R.drawable.flag_ru : id;
    }
}
