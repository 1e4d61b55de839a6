/*
 * Voucher requests against the main cab service: saving a code to a booking, listing a booking's
 * vouchers and checking a referral code. Each method gets a fresh service from
 * ServiceGenerator.createLondonCabService() and passes the built call, with the caller's callback,
 * to the inherited processCall.
 */
package com.draledor.londoncab.model.source;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.beans.booking.Voucher;
import com.draledor.londoncab.model.network.ServiceGenerator;

import java.util.List;

public class VouchersDataSource extends BaseDataSource {
    public VouchersDataSource() {
        super();
    }

    public void addVoucher(String voucherCode, String bookingId, DataCallback<Voucher> dataCallback) {
        processCall(ServiceGenerator.createLondonCabService().saveVoucher(voucherCode, bookingId), dataCallback);
    }

    public void getVouchers(String bookingID, DataCallback<List<Voucher>> dataCallback) {
        processCall(ServiceGenerator.createLondonCabService().getVouchers(bookingID), dataCallback);
    }

    public void isValidReferralCode(String referralCode, DataCallback<Voucher> dataCallback) {
        processCall(ServiceGenerator.createLondonCabService().isValidReferralCode(referralCode), dataCallback);
    }

}
