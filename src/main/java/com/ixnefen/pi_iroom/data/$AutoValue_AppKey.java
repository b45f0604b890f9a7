/*
 * Immutable key value made of a required group_id and domain plus three ints: nd_select, rs_port
 * and pis_port. Equality and hashing use all five, the ints by plain value.
 */
package com.ixnefen.pi_iroom.data;

abstract class $AutoValue_AppKey extends AppKey {

    /**
     * No range check is applied to the ints, so any value, including 0 or a negative port, is
     * accepted.
     */
    $AutoValue_AppKey(String group_id, int nd_select, int rs_port, int pis_port, String domain) {
        if (group_id == null) {
            throw new NullPointerException("Null group_id");
        }
        this.group_id = group_id;
        this.nd_select = nd_select;
        this.rs_port = rs_port;
        this.pis_port = pis_port;
        // domain is checked last, after the other fields are set; a null still throws and no
        // object is returned.
        if (domain == null) {
            throw new NullPointerException("Null domain");
        }
        this.domain = domain;
    }

    private final String group_id;
    private final int nd_select;
    private final int rs_port;
    private final int pis_port;
    private final String domain;

    @Override

    public String group_id() {
        return group_id;
    }

    @Override

    public int nd_select() {
        return nd_select;
    }

    @Override

    public int rs_port() {
        return rs_port;
    }

    @Override

    public int pis_port() {
        return pis_port;
    }

    @Override

    public String domain() {
        return domain;
    }

    @Override
    public String toString() {
        return "AppKey{"
                + "group_id=" + group_id + ", "
                + "nd_select=" + nd_select + ", "
                + "rs_port=" + rs_port + ", "
                + "pis_port=" + pis_port + ", "
                + "domain=" + domain
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AppKey) {
            AppKey that = (AppKey) o;
            // Objects differing in any single int, such as one port, compare unequal.
            return (this.group_id.equals(that.group_id()))
                    && (this.nd_select == that.nd_select())
                    && (this.rs_port == that.rs_port())
                    && (this.pis_port == that.pis_port())
                    && (this.domain.equals(that.domain()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes fields in declaration order by multiplying by 1000003 then XORing; ints contribute
        // their own value.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.group_id.hashCode();
        h$ *= 1000003;
        h$ ^= this.nd_select;
        h$ *= 1000003;
        h$ ^= this.rs_port;
        h$ *= 1000003;
        h$ ^= this.pis_port;
        h$ *= 1000003;
        h$ ^= this.domain.hashCode();
        return h$;
    }

}
