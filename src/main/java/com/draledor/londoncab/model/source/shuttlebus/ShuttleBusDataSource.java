/*
 * Shuttle-bus requests: booking a ticket, listing a customer's orders, fetching route details, all
 * routes and settings, and checking a voucher. Each method gets a fresh service from
 * ServiceGenerator.createShuttleBusService() and passes the built call to the inherited
 * processShuttleBusCall. Unlike VouchersDataSource, these calls use processShuttleBusCall rather
 * than processCall, and the callback's type must match the call's result type.
 */
package com.draledor.londoncab.model.source.shuttlebus;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.beans.shuttlebus.ShuttleRoute;
import com.draledor.londoncab.model.beans.shuttlebus.ShuttleSetting;
import com.draledor.londoncab.model.dtos.requests.AddShuttleBusTicketRequest;
import com.draledor.londoncab.model.dtos.requests.ShuttleApplyVoucherRequest;
import com.draledor.londoncab.model.dtos.response.ShuttleApplyVoucherResponse;
import com.draledor.londoncab.model.dtos.response.ShuttleBookingResponse;
import com.draledor.londoncab.model.dtos.response.ShuttleOrdersResponse;
import com.draledor.londoncab.model.network.ServiceGenerator;
import com.draledor.londoncab.model.source.BaseDataSource;

import java.util.List;

public class ShuttleBusDataSource extends BaseDataSource {
    public ShuttleBusDataSource() {
        super();
    }

    public void bookShuttleBusTicket(AddShuttleBusTicketRequest ticketRequest, DataCallback<ShuttleBookingResponse> dataCallback) {
        processShuttleBusCall(ServiceGenerator.createShuttleBusService().bookShuttleBusTicketRequest(ticketRequest), dataCallback);
    }

    public void getCustomerOrdersRequest(String bookingID, DataCallback<ShuttleOrdersResponse> dataCallback) {
        processShuttleBusCall(ServiceGenerator.createShuttleBusService().getCustomerOrdersRequest(bookingID), dataCallback);
    }

    public void getShuttleRouteDetails(int routeId, DataCallback<ShuttleRoute> dataCallback) {
        processShuttleBusCall(ServiceGenerator.createShuttleBusService().getShuttleRouteDetailsRequest(routeId), dataCallback);
    }

    public void getShuttleRoutes(DataCallback<List<ShuttleRoute>> dataCallback) {
        processShuttleBusCall(ServiceGenerator.createShuttleBusService().getShuttleRoutesRequest(), dataCallback);
    }

    public void getShuttleSetting(DataCallback<ShuttleSetting> dataCallback) {
        processShuttleBusCall(ServiceGenerator.createShuttleBusService().getShuttleSettingRequest(), dataCallback);
    }

    public void isValidVoucher(ShuttleApplyVoucherRequest voucherRequest, DataCallback<ShuttleApplyVoucherResponse> dataCallback) {
        // A null request is replaced by a default-constructed one so the getters below cannot
        // throw NullPointerException; the request is still sent, with whatever field values that
        // default holds.
        if (voucherRequest == null) {
            voucherRequest = new ShuttleApplyVoucherRequest();
        }
        // The request object is not sent as a whole; its four fields are passed as separate
        // arguments, in the order code, customer id, activation date, amount.
        processShuttleBusCall(ServiceGenerator.createShuttleBusService().isValidVoucherRequest(voucherRequest.getVoucherCode(),
                voucherRequest.getCustomerId(), voucherRequest.getActivationDate(), voucherRequest.getAmount()), dataCallback);
    }
}
