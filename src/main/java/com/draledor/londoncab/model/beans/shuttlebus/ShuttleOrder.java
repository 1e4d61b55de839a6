/*
 * Holds one shuttle order as parsed from JSON, with its payment strings and amount, a
 * ShuttleCreditCard, a ShuttleRoute and a list of ShuttleOrderTicket, and passes it between
 * Android components as a Parcelable. The nested card, route and tickets are parceled through
 * their own Parcelable code, so writing an order flattens the whole object graph into one Parcel.
 * Fields are read back by position, so the constructor and writeToParcel must keep the same
 * sequence, with the card, route and tickets last. Apart from parceling, each method only reads or
 * replaces one field.
 */
package com.draledor.londoncab.model.beans.shuttlebus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShuttleOrder implements Parcelable {


    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("typeOfOrder")
    private String typeOfOrder;
    /**
     * Double, so a missing amount stays null instead of 0.0; the parcel code marks it with a
     * presence byte.
     */
    @Expose
    @SerializedName("totalAmount")
    private Double totalAmount;
    @Expose
    @SerializedName("paymentWay")
    private String paymentWay;
    @Expose
    @SerializedName("paymentTypes")
    private String paymentTypes;
    @Expose
    @SerializedName("orderPaymentStatus")
    private String orderPaymentStatus;
    @Expose
    @SerializedName("orderPaymentStatusId")
    private Integer orderPaymentStatusId;
    @Expose
    @SerializedName("creationDate")
    private String creationDate;
    @Expose
    @SerializedName("validFrom")
    private String validFrom;
    @Expose
    @SerializedName("validTo")
    private String validTo;
    @Expose
    @SerializedName("cardNumber")
    private String cardNumber;
    /**
     * card and cardNumber are stored and parceled separately. Nothing here derives one from the
     * other, so they are only as consistent as the JSON or the setters make them.
     */
    @Expose
    @SerializedName("card")
    private ShuttleCreditCard card;
    @Expose
    @SerializedName("route")
    private ShuttleRoute route;
    @Expose
    @SerializedName("tickets")
    private List<ShuttleOrderTicket> tickets;

    protected ShuttleOrder(Parcel in) {
        // A presence byte comes before each nullable number: 0 means null and nothing follows,
        // while 1 means the value follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        typeOfOrder = in.readString();
        if (in.readByte() == 0) {
            totalAmount = null;
        } else {
            totalAmount = in.readDouble();
        }
        paymentWay = in.readString();
        paymentTypes = in.readString();
        orderPaymentStatus = in.readString();
        if (in.readByte() == 0) {
            orderPaymentStatusId = null;
        } else {
            orderPaymentStatusId = in.readInt();
        }
        creationDate = in.readString();
        validFrom = in.readString();
        validTo = in.readString();
        cardNumber = in.readString();
        // readParcelable needs a class loader that can see the nested type; passing
        // ShuttleCreditCard's own loader lets the Parcel resolve the class name recorded by
        // writeParcelable. A card that was null when written comes back as null.
        card = in.readParcelable(ShuttleCreditCard.class.getClassLoader());
        route = in.readParcelable(ShuttleRoute.class.getClassLoader());
        // Must be the last read, to match writeTypedList. Each element is rebuilt through
        // ShuttleOrderTicket.CREATOR, and a list written as null comes back as null rather than
        // empty.
        tickets = in.createTypedArrayList(ShuttleOrderTicket.CREATOR);
    }

    public static final Creator<ShuttleOrder> CREATOR = new Creator<ShuttleOrder>() {
        @Override
        public ShuttleOrder createFromParcel(Parcel in) {
            return new ShuttleOrder(in);
        }

        @Override
        public ShuttleOrder[] newArray(int size) {
            return new ShuttleOrder[size];
        }
    };

    public ShuttleCreditCard getCard() {
        return card;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public Integer getId() {
        return id;
    }

    public String getOrderPaymentStatus() {
        return orderPaymentStatus;
    }

    public Integer getOrderPaymentStatusId() {
        return orderPaymentStatusId;
    }

    public String getPaymentTypes() {
        return paymentTypes;
    }

    public String getPaymentWay() {
        return paymentWay;
    }

    public ShuttleRoute getRoute() {
        return route;
    }

    /**
     * Returns the stored list, not a copy. It may be null when the JSON had no tickets or when a
     * null list was parceled.
     */
    public List<ShuttleOrderTicket> getTickets() {
        return tickets;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public String getTypeOfOrder() {
        return typeOfOrder;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setCard(ShuttleCreditCard card) {
        this.card = card;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOrderPaymentStatus(String orderPaymentStatus) {
        this.orderPaymentStatus = orderPaymentStatus;
    }

    public void setOrderPaymentStatusId(Integer orderPaymentStatusId) {
        this.orderPaymentStatusId = orderPaymentStatusId;
    }

    public void setPaymentTypes(String paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    public void setPaymentWay(String paymentWay) {
        this.paymentWay = paymentWay;
    }

    public void setRoute(ShuttleRoute route) {
        this.route = route;
    }

    public void setTickets(List<ShuttleOrderTicket> tickets) {
        this.tickets = tickets;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTypeOfOrder(String typeOfOrder) {
        this.typeOfOrder = typeOfOrder;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(typeOfOrder);
        if (totalAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(totalAmount);
        }
        dest.writeString(paymentWay);
        dest.writeString(paymentTypes);
        dest.writeString(orderPaymentStatus);
        if (orderPaymentStatusId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(orderPaymentStatusId);
        }
        dest.writeString(creationDate);
        dest.writeString(validFrom);
        dest.writeString(validTo);
        dest.writeString(cardNumber);
        // writeParcelable records the class name before the contents, which the constructor's
        // readParcelable needs in order to pick the right CREATOR. The flags are passed on
        // unchanged to the card and the route.
        dest.writeParcelable(card, flags);
        dest.writeParcelable(route, flags);
        // writeTypedList writes no class names, so the reader must already know the element type;
        // that is why the constructor passes ShuttleOrderTicket.CREATOR.
        dest.writeTypedList(tickets);
    }
}
