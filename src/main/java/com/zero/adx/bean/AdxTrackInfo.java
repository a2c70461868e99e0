/*
 * Holds eleven public values, eight strings and three ints, and fills them through a chained
 * Builder whose setters each store one value and return the same builder. build() hands the
 * builder to the constructor, which copies every field as it is at that moment. One builder can
 * therefore produce several instances, and later setter calls leave earlier results unchanged.
 * Because the fields on both classes are public and non-final, values can also be read or changed
 * directly without the setters.
 */
package com.zero.adx.bean;

public class AdxTrackInfo {
    public String tk;
    public String rid;
    public int aid;
    public String pid;
    public String dev;
    public int adt;
    public int cvt;
    public String cvid;
    public String prc;
    public String invent;
    public String gid;

    /**
     * A null builder throws NullPointerException on the first read. Fields never set on the
     * builder arrive as null for the strings and as 0 for aid, adt and cvt.
     */
    public AdxTrackInfo(Builder builder) {
        this.tk = builder.tk;
        this.rid = builder.rid;
        this.aid = builder.aid;
        this.pid = builder.pid;
        this.dev = builder.dev;
        this.adt = builder.adt;
        this.cvt = builder.cvt;
        this.cvid = builder.cvid;
        this.prc = builder.prc;
        this.invent = builder.invent;
        this.gid = builder.gid;
    }


    @Override
    public String toString() {
        // Prints every field by name; a null string field shows as the text null, for example
        // tk='null'.
        return "AdxTrackInfo{" +
                "tk='" + tk + '\'' +
                ", rid='" + rid + '\'' +
                ", aid=" + aid +
                ", pid='" + pid + '\'' +
                ", dev='" + dev + '\'' +
                ", adt='" + adt + '\'' +
                ", cvt='" + cvt + '\'' +
                ", cvid='" + cvid + '\'' +
                ", prc='" + prc + '\'' +
                ", invent='" + invent + '\'' +
                ", gid='" + gid + '\'' +
                '}';
    }

    public static final class Builder {
        public String tk;
        public String rid;
        public int aid;
        public String pid;
        public String dev;
        public int adt;
        public int cvt;
        public String cvid;
        public String prc;
        public String invent;
        public String gid;

        public Builder() {
        }

        public Builder setTk(String val) {
            tk = val;
            return this;
        }

        public Builder setRid(String val) {
            rid = val;
            return this;
        }

        public Builder setAid(int val) {
            aid = val;
            return this;
        }

        public Builder setPid(String val) {
            pid = val;
            return this;
        }

        public Builder setDev(String val) {
            dev = val;
            return this;
        }

        public Builder setAdt(int val) {
            adt = val;
            return this;
        }

        public Builder setCvt(int val) {
            cvt = val;
            return this;
        }

        public Builder setCvid(String val) {
            cvid = val;
            return this;
        }

        public Builder setPrc(String val) {
            prc = val;
            return this;
        }

        public Builder setInvent(String val) {
            invent = val;
            return this;
        }

        public Builder setGid(String val) {
            gid = val;
            return this;
        }

        public AdxTrackInfo build() {
            return new AdxTrackInfo(this);
        }
    }
}
