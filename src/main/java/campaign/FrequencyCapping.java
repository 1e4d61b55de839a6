/*
 * Immutable value of three capping settings: a flag to ignore a global delay, a maximum count and
 * a minimum delay. The constructor stores them as given and getters expose them. equals, hashCode
 * and toString all cover the same three fields, so two instances with identical settings behave as
 * the same key in maps and sets.
 */
package campaign;

public final class FrequencyCapping {
    private final boolean ignoreGlobalDelay;
    private final long maxCount;
    private final long minimumDelay;

    public FrequencyCapping(boolean ignoreGlobalDelay, long maxCount, long minimumDelay) {
        this.ignoreGlobalDelay = ignoreGlobalDelay;
        this.maxCount = maxCount;
        this.minimumDelay = minimumDelay;
    }

    public final boolean isIgnoreGlobalDelay() {
        return this.ignoreGlobalDelay;
    }

    public final long getMaxCount() {
        return this.maxCount;
    }

    public final long getMinimumDelay() {
        return this.minimumDelay;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof FrequencyCapping)) {
            return false;
        } else {
            FrequencyCapping other = (FrequencyCapping)o;
            if (this.ignoreGlobalDelay != other.ignoreGlobalDelay) {
                return false;
            } else if (this.maxCount != other.maxCount) {
                return false;
            } else {
                return this.minimumDelay == other.minimumDelay;
            }
        }
    }

    @Override
    public int hashCode() {
        // Example: ignoreGlobalDelay true, maxCount 3 and minimumDelay 0 give (1231*31 + 3)*31 + 0
        // = 1183084, because Boolean.hashCode(true) is 1231.
        return ((Boolean.hashCode(this.ignoreGlobalDelay) * 31 + Long.hashCode(this.maxCount)) * 31 + Long.hashCode(this.minimumDelay));
    }

    @Override
    public String toString() {
        return "FrequencyCapping(ignoreGlobalDelay=" + this.ignoreGlobalDelay + ", maxCount=" + this.maxCount + ", minimumDelay=" + this.minimumDelay + ")";
    }
}
