/*
 * Wraps the customer account endpoints. Every public method builds a call from the service
 * returned by ServiceGenerator.createLondonCabService() and hands it, with the caller's
 * DataCallback, to the inherited processCall, so results arrive through the callback rather than
 * as a return value. The methods need no call order, with one exception. login, register and
 * forgetPassword first write the inherited username and password fields, then use the
 * three-argument processCall with true. No other method here touches those fields.
 */
package com.draledor.londoncab.model.source;

import app.integration.CommonUtils;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.beans.account.CheckNewCustomerVoucher;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.beans.account.Points;
import com.draledor.londoncab.model.beans.account.Referral;
import com.draledor.londoncab.model.beans.account.VerifyPhoneNumber;
import com.draledor.londoncab.model.beans.account.Wallet;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.dtos.requests.AppInfoRequest;
import com.draledor.londoncab.model.dtos.requests.AuthVerificationBody;
import com.draledor.londoncab.model.dtos.requests.ChangePasswordRequest;
import com.draledor.londoncab.model.dtos.requests.LoginRequest;
import com.draledor.londoncab.model.network.ServiceGenerator;

import okhttp3.MultipartBody;

public class CustomersDataSource extends BaseDataSource {

    /**
     * Sends the customer id, the amount to add and the payment transaction reference unchanged.
     * The outcome reaches callback typed as a Wallet.
     */
    public void addToBalance(String customerId, double amountToBeAdded, String adyenTransRef, DataCallback<Wallet> callback) {
        processCall(ServiceGenerator.createLondonCabService().addToBalance(customerId, amountToBeAdded, adyenTransRef), callback);
    }

    public void changeNotificationSeenStatus(int notificationId, DataCallback<Object> callback) {
        processCall(ServiceGenerator.createLondonCabService().changeNotificationSeenStatus(notificationId), callback);
    }

    /**
     * Both passwords travel together in a ChangePasswordRequest body, with the customer id passed
     * first as a separate argument. Unlike login, this stores neither password in the inherited
     * fields.
     */
    public void changePassword(String oldPassword, String newPassword, String customerId, DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().changePassword(customerId,
                new ChangePasswordRequest(oldPassword, newPassword)), callback);
    }

    /**
     * Sends username and password as plain arguments to checkCustomer. Unlike login, it does not
     * wrap them in a LoginRequest and does not store them in the inherited fields.
     */
    public void checkCustomer(String username, String password, DataCallback<Customer> callback) {
        processCall(ServiceGenerator.createLondonCabService().checkCustomer(username, password), callback);
    }

    /**
     * Shares its CheckNewCustomerVoucher result type with checkNewCustomerPopup below, but calls
     * the separate checkCustomerHomePopupRequest endpoint.
     */
    public void checkCustomerHomePopup(String customerId, DataCallback<CheckNewCustomerVoucher> callback) {
        processCall(ServiceGenerator.createLondonCabService().checkCustomerHomePopupRequest(customerId), callback);
    }

    public void checkIfCustomerHasDueAmount(String customerId, DataCallback<Wallet> callback) {
        processCall(ServiceGenerator.createLondonCabService().checkIfCustomerHasDueAmount(customerId), callback);
    }

    public void checkNewCustomerPopup(String customerId, DataCallback<CheckNewCustomerVoucher> callback) {
        processCall(ServiceGenerator.createLondonCabService().checkNewCustomerPopup(customerId), callback);
    }

    public void deleteCustomerRequest(String customerId, final DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().deleteCustomer(customerId), callback);
    }

    /**
     * The service method takes the id first and the customer second, the reverse of this method's
     * parameter order.
     */
    public void editCustomer(Customer customer, String aid, DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().editCustomer(aid, customer), callback);
    }

    /**
     * Stores customerName as username and newPassword as password before the call. Only customerId
     * and newPassword are sent to the service, so customerName is kept locally and not sent.
     */
    public void forgetPassword(String customerId, String newPassword, String customerName, final DataCallback<Boolean> callback) {
        username = customerName;
        password = newPassword;
        processCall(ServiceGenerator.createLondonCabService().forgetPassword(customerId, newPassword), callback, true);
    }

    public void getBalance(String aid, DataCallback<Wallet> callback) {
        processCall(ServiceGenerator.createLondonCabService().getBalance(aid), callback);
    }

    public void getPoints(String aid, DataCallback<Points> callback) {
        processCall(ServiceGenerator.createLondonCabService().getPoints(aid), callback);
    }

    public void getReferral(String aid, DataCallback<Referral> callback) {
        processCall(ServiceGenerator.createLondonCabService().getRefferal(aid), callback);
    }

    /**
     * The credentials are saved to the inherited fields before the LoginRequest is built and sent,
     * so they are already set when processCall runs with true.
     */
    public void login(String username, String password, DataCallback<Customer> callback) {
        this.username = username;
        this.password = password;

        processCall(ServiceGenerator.createLondonCabService().login(new LoginRequest(username, password)), callback, true);
    }

    /**
     * Reads the credentials from the Customer before sending it whole. A null customer therefore
     * throws NullPointerException here, before any call is built.
     */
    public void register(Customer customer, DataCallback<Customer> callback) {
        this.username = customer.getUserName();
        this.password = customer.getPassword();

        processCall(ServiceGenerator.createLondonCabService().register(customer), callback, true);
    }

    /**
     * createImagePart turns the image URI string into a multipart part synchronously, before the
     * call is built. That part is then uploaded along with aid.
     */
    public void saveProfileImage(String aid, String imageUri, DataCallback<Boolean> callback) {
        MultipartBody.Part multipartBody = CommonUtils.createImagePart(imageUri);

        processCall(ServiceGenerator.createLondonCabService().saveProfileImage(aid, multipartBody), callback);
    }

    public void sendAppInfo(String customerId, AppInfoRequest infoRequest, DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().sendAppInfo(customerId, infoRequest), callback);
    }

    /**
     * Maps onto the service's setCustomerLocation, sending the coordinate object as given.
     */
    public void sendCustomerLocation(String customerId, Coordinate coordinate, DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().setCustomerLocation(customerId, coordinate), callback);
    }

    /**
     * Email verification sends a full AuthVerificationBody, while verifyPhoneNumber below sends
     * only the number. Both deliver a VerifyPhoneNumber result.
     */
    public void verifyEmailRequest(AuthVerificationBody authVerificationBody, DataCallback<VerifyPhoneNumber> callback) {
        processCall(ServiceGenerator.createLondonCabService().verifyEmailRequest(authVerificationBody), callback);
    }

    public void verifyPhoneNumber(String phoneNumber, DataCallback<VerifyPhoneNumber> callback) {
        processCall(ServiceGenerator.createLondonCabService().verifyPhoneNumberRequest(phoneNumber), callback);
    }

}
