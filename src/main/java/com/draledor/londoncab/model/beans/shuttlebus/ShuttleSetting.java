/*
 * Carries shuttle booking settings that Gson maps from JSON keys of the same names. It has no
 * logic, only accessors.
 */
package com.draledor.londoncab.model.beans.shuttlebus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShuttleSetting {

    /**
     * Every field is boxed, so a key missing from the JSON leaves null rather than false or 0, and
     * callers must check for null before unboxing.
     */
    @SerializedName("canUseTicketBeforeActivationDate")
    @Expose
    private Boolean canUseTicketBeforeActivationDate;
    @SerializedName("isRadiusCheck")
    @Expose
    private Boolean isRadiusCheck;
    @SerializedName("maxReservationTicket")
    @Expose
    private Integer maxReservationTicket;
    /**
     * Typed as Object, so Gson stores whatever JSON value appears: a number arrives as Double and
     * a string as String. Callers must check the type before using it.
     */
    @SerializedName("radiusCheckInMeter")
    @Expose
    private Object radiusCheckInMeter;
    @SerializedName("reservationLimitDays")
    @Expose
    private Integer reservationLimitDays;
    @SerializedName("ticketExpirationDay")
    @Expose
    private Integer ticketExpirationDay;

    public Boolean getCanUseTicketBeforeActivationDate() {
        return canUseTicketBeforeActivationDate;
    }

    public Boolean getIsRadiusCheck() {
        return isRadiusCheck;
    }

    public Integer getMaxReservationTicket() {
        return maxReservationTicket;
    }

    public Object getRadiusCheckInMeter() {
        return radiusCheckInMeter;
    }

    public Integer getReservationLimitDays() {
        return reservationLimitDays;
    }

    public Integer getTicketExpirationDay() {
        return ticketExpirationDay;
    }

    public void setCanUseTicketBeforeActivationDate(Boolean canUseTicketBeforeActivationDate) {
        this.canUseTicketBeforeActivationDate = canUseTicketBeforeActivationDate;
    }

    public void setIsRadiusCheck(Boolean isRadiusCheck) {
        this.isRadiusCheck = isRadiusCheck;
    }

    public void setMaxReservationTicket(Integer maxReservationTicket) {
        this.maxReservationTicket = maxReservationTicket;
    }

    public void setRadiusCheckInMeter(Object radiusCheckInMeter) {
        this.radiusCheckInMeter = radiusCheckInMeter;
    }

    public void setReservationLimitDays(Integer reservationLimitDays) {
        this.reservationLimitDays = reservationLimitDays;
    }

    public void setTicketExpirationDay(Integer ticketExpirationDay) {
        this.ticketExpirationDay = ticketExpirationDay;
    }

}
