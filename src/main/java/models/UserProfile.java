/*
 * Mutable holder of 41 private fields named for contact details, tokens, order and station data,
 * and display text. Each field is reached through one final getter and one final setter that read
 * or assign it directly. No setter validates, converts or links fields, so values stay exactly as
 * last set, and unset object fields are null. The class is abstract but has no abstract members,
 * and because every accessor is final, subclasses can add state but cannot change how these fields
 * are read or written.
 */
package models;

import app.cards.CardDetails;

import java.util.Map;

public abstract class UserProfile {
    private String address;
    /**
     * card, device and paymentInfo are stored by reference, so each getter returns the very object
     * that was passed to its setter.
     */
    private CardDetails card;
    private String city;
    private String code;
    private DeviceState device;
    private String email;
    private String firstName;
    private String lastName;
    /**
     * name is stored apart from firstName and lastName; setting either of those leaves name
     * unchanged, and nothing combines them.
     */
    private String name;
    private String nickname;
    private String phone;
    private String region;
    /**
     * refreshToken and token have separate setters, so replacing one leaves the other as it was.
     */
    private String refreshToken;
    /**
     * extras is a raw Map. setExtras keeps the caller's reference and getExtras returns that same
     * object, so a change made through either side shows in both, and element types go unchecked.
     */
    private Map extras;
    /**
     * state is a primitive int that defaults to 0, so an unset state cannot be told apart from an
     * explicit 0.
     */
    private int state;
    private PaymentInfo paymentInfo;
    private String token;
    private String zip;
    private String avatar;
    private String description;
    private String website;
    private String country;

    /**
     * orderId and stationName are plain strings with no link to the coordinates or times declared
     * beside them.
     */
    private String orderId;
    private String stationName;
    /**
     * startLat and startLng are separate boxed Doubles, each null until set, so a position may be
     * only half filled.
     */
    private Double startLat;
    private Double startLng;
    /**
     * startTime and endTime are boxed Longs with no ordering check between them.
     */
    private Long startTime;
    private Long endTime;
    private String label;
    private String type;
    /**
     * Boxed numeric fields such as price, weight, count and createdAt return null when unset, and
     * assigning that null to a primitive throws NullPointerException on unboxing.
     */
    private Double price;
    private Double weight;
    private String note;
    private Integer count;
    private Long createdAt;
    private String status;


    /**
     * These five fields hold text only; nothing here formats or checks them, url included.
     */
    private String title;
    private String subtitle;
    private String url;
    private String header;
    private String footer;

    public final String getRegion() {
        return this.region;
    }

    public final void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public final String getCity() {
        return this.city;
    }

    public final void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final DeviceState getDevice() {
        return this.device;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getStatus() {
        return this.status;
    }

    public final Double getStartLng() {
        return this.startLng;
    }

    public final String getNote() {
        return this.note;
    }

    public final Integer getCount() {
        return this.count;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final Double getStartLat() {
        return this.startLat;
    }

    public final String getStationName() {
        return this.stationName;
    }

    public final Long getCreatedAt() {
        return this.createdAt;
    }

    public final Long getStartTime() {
        return this.startTime;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final String getType() {
        return this.type;
    }

    public final void setHeader(String header) {
        this.header = header;
    }

    public final void setFooter(String footer) {
        this.footer = footer;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * Any int is accepted, negatives included.
     */
    public final void setState(int state) {
        this.state = state;
    }

    public final void setCard(CardDetails card) {
        this.card = card;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setZip(String zip) {
        this.zip = zip;
    }

    public final String getHeader() {
        return this.header;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getFooter() {
        return this.footer;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public final int getState() {
        return this.state;
    }

    public final void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public final CardDetails getCard() {
        return this.card;
    }

    /**
     * Passing null clears extras, and later getExtras calls then return null.
     */
    public final void setExtras(Map extras) {
        this.extras = extras;
    }

    public final String getAddress() {
        return this.address;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final void setWebsite(String website) {
        this.website = website;
    }

    public final String getName() {
        return this.name;
    }

    public final void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public final String getCode() {
        return this.code;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getZip() {
        return this.zip;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Any string is accepted, and null clears the value that getToken returns.
     */
    public final void setToken(String token) {
        this.token = token;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public final String getCountry() {
        return this.country;
    }

    /**
     * Accepts null and negative values alike.
     */
    public final void setPrice(Double price) {
        this.price = price;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final void setWeight(Double weight) {
        this.weight = weight;
    }

    public final Long getEndTime() {
        return this.endTime;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    public final Map getExtras() {
        return this.extras;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getWebsite() {
        return this.website;
    }

    public final void setDevice(DeviceState device) {
        this.device = device;
    }

    public final PaymentInfo getPaymentInfo() {
        return this.paymentInfo;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setStartLng(Double startLng) {
        this.startLng = startLng;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final String getToken() {
        return this.token;
    }

    /**
     * Because count is an Integer, it can be cleared back to null, unlike state, which can only be
     * set to another number.
     */
    public final void setCount(Integer count) {
        this.count = count;
    }

    public final String getRefreshToken() {
        return this.refreshToken;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final Double getPrice() {
        return this.price;
    }

    public final void setStartLat(Double startLat) {
        this.startLat = startLat;
    }

    public final Double getWeight() {
        return this.weight;
    }

    public final void setStationName(String stationName) {
        this.stationName = stationName;
    }
}
