/*
 * Callback that receives a trip and the feedback type to rate it with.
 */
package com.draledor.londoncab.model.interfaces;

import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.feedback.FeedbackType;

public interface TripRateCallback {
    void showTripRate(Trip trip, FeedbackType feedbackType);
}
