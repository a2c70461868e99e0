/*
 * Turns one Android CellInfo into a comma-separated text line. CDMA cells give system id, network
 * id, base station id, longitude, latitude and dBm, and return at once. GSM, LTE and WCDMA cells
 * give MCC, MNC, area code, cell id and dBm. On Android Q and later, TD-SCDMA and NR cells give
 * the same fields. Any MCC or MNC still missing is taken from the TelephonyManager's network
 * operator string. If that string is empty or cannot be split, the result is null. A flag appends
 * a trailing ",0" radio type field to either format.
 */
package app.device.network;

import android.os.Build;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

public final class CellInfoFormatter {
    /**
     * The class has no fields, so this one instance serves every caller.
     */
    public static final CellInfoFormatter INSTANCE = new CellInfoFormatter();

    private CellInfoFormatter() {}

    /**
     * tm is only read when MCC or MNC is still null after the type checks.
     */
    public final String describeCellInfo(TelephonyManager tm, CellInfo ci, boolean includeRadiotype) {
        StringBuilder ss = new StringBuilder();
        String mcc = null;
        String mnc = null;
        long cid = 0;
        int lac = 0;
        int strength = 0;
        // CDMA uses its own field order, returns early and never consults the network operator.
        if (ci instanceof CellInfoCdma) {
            int sys = ((CellInfoCdma) ci).getCellIdentity().getSystemId();
            int nid = ((CellInfoCdma) ci).getCellIdentity().getNetworkId();
            int bid = ((CellInfoCdma) ci).getCellIdentity().getBasestationId();
            strength = ((CellInfoCdma) ci).getCellSignalStrength().getDbm();
            int logn = ((CellInfoCdma) ci).getCellIdentity().getLongitude();
            int lat = ((CellInfoCdma) ci).getCellIdentity().getLatitude();
            ss.append(sys).append(",").append(nid).append(",").append(bid).append(",")
                    .append(logn).append(",").append(lat).append(",")
                    .append(strength);
            if (includeRadiotype) {
                ss.append(",0");
            }
            return ss.toString();
        } else if (ci instanceof CellInfoGsm) {
            cid = ((CellInfoGsm) ci).getCellIdentity().getCid();
            lac = ((CellInfoGsm) ci).getCellIdentity().getLac();
            strength = ((CellInfoGsm) ci).getCellSignalStrength().getDbm();
            int ver = Build.VERSION.SDK_INT;
            // getMccString/getMncString exist from Android P. Before that, the int getters are
            // turned into strings by concatenation, which is never null, so those cells never
            // reach the operator fallback below.
            if (ver >= Build.VERSION_CODES.P) {
                mcc = ((CellInfoGsm) ci).getCellIdentity().getMccString();
                mnc = ((CellInfoGsm) ci).getCellIdentity().getMncString();
            } else {
                mcc = ((CellInfoGsm) ci).getCellIdentity().getMcc() + "";
                mnc = ((CellInfoGsm) ci).getCellIdentity().getMnc() + "";
            }
        } else if (ci instanceof CellInfoLte) {
            cid = ((CellInfoLte)ci).getCellIdentity().getCi();
            lac = ((CellInfoLte) ci).getCellIdentity().getTac();
            strength = ((CellInfoLte) ci).getCellSignalStrength().getDbm();
            int ver = Build.VERSION.SDK_INT;
            if (ver >= Build.VERSION_CODES.P) {
                mcc = ((CellInfoLte) ci).getCellIdentity().getMccString();
                mnc = ((CellInfoLte) ci).getCellIdentity().getMncString();
            } else {
                mcc = ((CellInfoLte) ci).getCellIdentity().getMcc() + "";
                mnc = ((CellInfoLte) ci).getCellIdentity().getMnc() + "";
            }
        } else if (ci instanceof CellInfoWcdma) {
            cid = ((CellInfoWcdma) ci).getCellIdentity().getCid();
            lac = ((CellInfoWcdma) ci).getCellIdentity().getLac();
            strength = ((CellInfoWcdma) ci).getCellSignalStrength().getDbm();
            int ver = Build.VERSION.SDK_INT;
            if (ver >= Build.VERSION_CODES.P) {
                mcc = ((CellInfoWcdma) ci).getCellIdentity().getMccString();
                mnc = ((CellInfoWcdma) ci).getCellIdentity().getMncString();
            } else {
                mcc = ((CellInfoWcdma) ci).getCellIdentity().getMcc() + "";
                mnc = ((CellInfoWcdma) ci).getCellIdentity().getMnc() + "";
            }
        }

        // The TD-SCDMA and NR cell classes exist only from Android Q, so they are tested only
        // there. Being a separate if after the chain, it is evaluated for every type, but only
        // these two match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ci instanceof CellInfoTdscdma) {
                cid = ((CellInfoTdscdma) ci).getCellIdentity().getCid();
                lac = ((CellInfoTdscdma) ci).getCellIdentity().getLac();
                strength = ((CellInfoTdscdma) ci).getCellSignalStrength().getDbm();
                mcc = ((CellInfoTdscdma) ci).getCellIdentity().getMccString();
                mnc = ((CellInfoTdscdma) ci).getCellIdentity().getMncString();
            } else if (ci instanceof CellInfoNr) {
                strength = ((CellInfoNr) ci).getCellSignalStrength().getDbm();
                CellIdentity id = ((CellInfoNr) ci).getCellIdentity();
                // NR getCellIdentity is typed as the base CellIdentity, so the downcast is
                // checked. If it fails, cid and lac stay 0 and MCC/MNC come from the operator.
                if (id instanceof CellIdentityNr) {
                    cid = ((CellIdentityNr) id).getNci();
                    lac = ((CellIdentityNr) id).getTac();
                    mcc = ((CellIdentityNr) id).getMccString();
                    mnc = ((CellIdentityNr) id).getMncString();
                }
            }
        }

        // Fall back to the MCC/MNC of the registered network operator
        if (mcc == null || mnc == null) {
            // A cell of an unlisted type arrives here with cid, lac and strength all 0. The
            // operator string splits after three characters, e.g. "12345" gives mcc "123" and mnc
            // "45". A string shorter than three makes substring throw, and the method returns
            // null.
            String op = tm.getNetworkOperator();
            if (op == null || op.length() == 0) {
                return null;
            } else {
                try {
                    mcc = op.substring(0, 3);
                    mnc = op.substring(3);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        // The fields are in the order mcc, mnc, area code, cell id, dBm, e.g. "123,45,7,1001,-90".
        ss.append(mcc).append(",").append(mnc).append(",").append(lac).append(",")
            .append(cid).append(",").append(strength);
        // The trailing 0 radio type field is appended exactly as in the CDMA branch.
        if (includeRadiotype)  {
            ss.append(",0");
        }
        return ss.toString();
    }
}
