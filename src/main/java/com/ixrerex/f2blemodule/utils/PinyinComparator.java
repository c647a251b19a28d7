package com.ixrerex.f2blemodule.utils;

import com.ixrerex.f2blemodule.AppList;

import java.util.Comparator;

/**
 * Orders apps by section letter, "#" (label not starting with A to Z) after the letters, then by
 * the label's pinyin.
 */
public class PinyinComparator implements Comparator<AppList> {

    @Override
    public int compare(AppList o1, AppList o2) {
        // A missing letter counts as "#".
        String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        if (!l1.equals(l2)) {
            // "#" sorts last; other letters compare as strings, "A" before "Z".
            if (l1.equals("#")) {
                return 1;
            } else if (l2.equals("#")) {
                return -1;
            }
            return l1.compareTo(l2);
        }
        // Same letter: by pinyin without regard to case, null as empty.
        String n1 = o1.getFullName() == null ? "" : o1.getFullName();
        String n2 = o2.getFullName() == null ? "" : o2.getFullName();
        return n1.compareToIgnoreCase(n2);
    }
}
