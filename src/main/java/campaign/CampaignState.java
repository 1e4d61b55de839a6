/*
 * Immutable value holding how many times something was shown, the time of the last showing and
 * whether it was clicked. The constructor sets the fields once and getters expose them. equals
 * compares all three fields, and hashCode folds them together with the usual multiply-by-31
 * scheme, so equal states always hash alike.
 */
package campaign;

public final class CampaignState {
    private final long showCount;
    private final long lastShowTime;
    private final boolean clicked;

    public CampaignState(long showCount, long lastShowTime, boolean clicked) {
        this.showCount = showCount;
        this.lastShowTime = lastShowTime;
        this.clicked = clicked;
    }

    public final long getLastShowTime() {
        return this.lastShowTime;
    }

    public final long getShowCount() {
        return this.showCount;
    }

    public final boolean isClicked() {
        return this.clicked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof CampaignState)) {
            return false;
        } else {
            CampaignState other = (CampaignState)o;
            if (this.showCount != other.showCount) {
                return false;
            } else if (this.lastShowTime != other.lastShowTime) {
                return false;
            } else {
                return this.clicked == other.clicked;
            }
        }
    }

    @Override
    public int hashCode() {
        // Example: showCount 1, lastShowTime 0 and not clicked give (1*31 + 0)*31 + 1237 = 2198,
        // because Boolean.hashCode(false) is 1237.
        return ((Long.hashCode(this.showCount) * 31 + Long.hashCode(this.lastShowTime)) * 31 + Boolean.hashCode(this.clicked));
    }

    @Override
    public String toString() {
        return "CampaignState(showCount=" + this.showCount + ", lastShowTime=" + this.lastShowTime + ", isClicked=" + this.clicked + ")";
    }
}
