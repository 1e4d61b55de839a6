/*
 * Declares one log call taking a token, tags under X-LOGGLY-TAG, a message and a callback.
 */
package com.github.welbelor.loggly;

import hf.h_2;
import hf.m_2;

import if_.e_2;

interface ILogglyRestService {
    void log(@m_2("token") String token, @h_2("X-LOGGLY-TAG") String tags, @hf.a_2 e_2 message, cf.a_2<b_2> callback);
}
