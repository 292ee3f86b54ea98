package se.pridatro.market.v2.services.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

import javax.inject.Inject;

import se.pridatro.market.core.R;

/**
 * Looks up telephone calling codes and the user's country from the SIM, the mobile network or the
 * device locale.
 */
public class TelephonyService {

    private final Context context;

    @Inject
    public TelephonyService(Context context) {
        this.context = context;
    }

    /**
     * Returns the first field of the first resource entry whose second field matches countryCode,
     * compared trimmed and upper-cased. For example, entry "1,US" with input "us " returns "1".
     * Returns null when nothing matches or on any exception, such as a null countryCode or an
     * entry without a comma.
     */
    public String getCountryZipCode(String countryCode){

        try {

            countryCode = countryCode.toUpperCase(Locale.US).trim();

            String[] allCountries = context.getResources().getStringArray(R.array.telephone_country_code);

            for(String country : allCountries){

                String[] temp = country.split(",");

                if(temp[1].trim().equals(countryCode)){
                    return temp[0].trim();
                }

            }

        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Fetches the first known country that the user has a connection to.
     *
     * The search happens in the following order:
     <ul>
      <li>SIM card country (lowercase)</li>
      <li>Mobile network country, if the phone is not of CDMA type (lowercase)</li>
      <li>Country of the configured locale</li>
     </ul>
     * @return the country ISO alpha-2, or null if no country could be found.
     */
    public String getUserCountry() {

        // The SIM and network values come back lower-cased. The locale fallback comes back as the
        // locale reports it.
        final String filteredCountryCode;

        TelephonyManager tm = null;

        try {

            // A null manager or any telephony exception is swallowed, and the lookup falls through
            // to the locale.
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Try to get country code from SIM card

            String simCountry = tm.getSimCountryIso();

            // Only two-letter codes are accepted. The network country is tried only when the SIM
            // has no usable code.
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }

        String localeCountry = context.getResources()
                .getConfiguration().locale.getCountry();

        // An empty locale country is turned into null, so callers never receive "".
        if (localeCountry == null || localeCountry.isEmpty())
            filteredCountryCode = null;
        else
            filteredCountryCode = localeCountry;

        return filteredCountryCode;

    }
}
