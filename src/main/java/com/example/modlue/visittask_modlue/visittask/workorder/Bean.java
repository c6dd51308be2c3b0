/*
 * Two Beans are equal when id and cont match; name and is do not count. Two recipients with the
 * same id and cont but different names or flags therefore count as one in lists and sets.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * 抄送对象：cont "1" 为组，其他为用户。同一 id 和 cont 即为同一对象。
 */
public class Bean implements Serializable {
    public String id;
    public String name;
    public String cont;
    public boolean is;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Bean)) return false;
        Bean b = (Bean) o;
        return eq(id, b.id) && eq(cont, b.cont);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, treating null as 0, so equal Beans hash alike as
        // HashSet and HashMap require.
        return (id == null ? 0 : id.hashCode()) * 31 + (cont == null ? 0 : cont.hashCode());
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
