/* Stand-in for the Consent SDK's DebugGeography (only the constant used). */
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_NOT_EEA
}
