/*
 * Holds a version as an int major part and a float minor part, ordered by the int first and the
 * float second. valueOf splits at the first dot only, so "1.10" parses to 1 and 10.0, which sorts
 * above "1.9". toString prints it as "1.10.0", which parses back to an equal value.
 */
package pl.syroria.code.jutils.utils;

public class Version implements Comparable<Version> {
    public final int version;
    public final float subversion;

    public Version(int version, float subversion) {
        this.version = version;
        this.subversion = subversion;
    }

    @Override
    public int compareTo(Version t) {
        if(t.version==version) {
            if(t.subversion==subversion) return 0;
            else return subversion > t.subversion ? 1 : -1;
        } else {
            return version > t.version ? 1 : -1;
        }
    }

    public boolean greaterThan(Version v) {
        if(version==v.version) return subversion > v.subversion;
        else return version > v.version;
    }

    public boolean lessThan(Version v) {
        if(version==v.version) return subversion < v.subversion;
        else return version < v.version;
    }

    @Override
    public boolean equals(Object o) {
        if(o==null) return false;
        if(!(o instanceof Version)) return false;
        return (version==((Version)o).version && subversion==((Version)o).subversion);

    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 41 * hash + this.version;
        hash = 41 * hash + Float.floatToIntBits(this.subversion);
        return hash;
    }

    @Override
    public String toString() {
        return version + "." + subversion;
    }

    public static Version valueOf(String s) {
        String[] parts = s.split("\\.", 2);
        // Text without a dot has no second part and throws ArrayIndexOutOfBoundsException.
        return new Version(Integer.valueOf(parts[0]), Float.valueOf(parts[1]));
    }
}
