package events;

/**
 * Posted on the EventBus when a push reports a new status for a ride (ticket).
 */
public class TicketStatusEvent {

    private final String ticketId;
    private final String statusId;
    private final String statusName;

    public TicketStatusEvent(String ticketId, String statusId, String statusName) {
        this.ticketId = ticketId;
        this.statusId = statusId;
        this.statusName = statusName;
    }

    public String getTicketId() {
        return ticketId;
    }

    /** The ticket id is the trip's id. */
    public String getTripId() {
        return ticketId;
    }

    public String getStatusId() {
        return statusId;
    }

    public String getStatusName() {
        return statusName;
    }
}
