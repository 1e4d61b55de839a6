/*
 * Callback that receives a list of airport terminals to show.
 */
package com.draledor.londoncab.model.interfaces;

import com.draledor.londoncab.model.beans.places.Terminal;

import java.util.List;

public interface AirportTerminalsCallback {
    void showAirportTerminal(List<Terminal> terminals);
}
