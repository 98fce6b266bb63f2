/*
 * Holds a consent string both as text and as its URL-safe Base64-decoded bytes, and reads or
 * writes bit fields in those bytes with the most significant bit of each byte first. Offsets count
 * bits from the start of the byte array, so bit 0 is the top bit of byte 0 and bit 13 is mask 0x04
 * of byte 1. weHaveConsent reads the vendor section at fixed offsets through getBit and getInt.
 * The setters change the byte array in place, while toString keeps returning the text fixed at
 * construction.
 */
package com.bravotra.sdk.gdpr;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

public class GDPRConsentString {

    private final String mString;
    private final byte[] mBytes;

    public GDPRConsentString(String src){
        mString=src;
        // A string of one character or none leaves mBytes null, so "0" and "1" skip decoding and
        // every bit read returns false.
        if (mString.length()>1) mBytes = Base64.decode(mString,Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP); else mBytes=null;
    };

    public GDPRConsentString(byte[] src){
        mBytes=src;
        mString=Base64.encodeToString(mBytes,Base64.URL_SAFE|Base64.NO_PADDING|Base64.NO_WRAP);
    };

    public GDPRConsentString(Context ctx){
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        mString = mPreferences.getString("IABConsent_ConsentString", "0");
        if (mString.length()>1) mBytes = Base64.decode(mString,Base64.URL_SAFE); else mBytes=null;
    };

    @Override
    public String toString(){
        return mString;
    }

    /**
     * "0" and the empty string give false, "1" gives true, and anything else is read from the
     * bits. Example: if the 16 bits from 156 hold 300, asking for vendor 311 returns false before
     * any vendor bit is read.
     */
    public boolean weHaveConsent(int ourVendorId) {
        if (mString == null) return false;

        if (mString.length() == 0)
            return false;

        if (mString.equalsIgnoreCase("0"))
            return false;

        if (mString.equalsIgnoreCase("1"))
            return true;

        int MaxVendorId = getInt(156, 16);
        if (MaxVendorId < ourVendorId)
            return false;

        boolean res = false;
        // A clear bit 172 means one bit per vendor directly after it, so vendor 1 is bit 173 and
        // vendor 311 is bit 483.
        boolean EncodingType = getBit(172);
        if (EncodingType == false) {  //0 = bitField
            res = getBit(172 + ourVendorId);
        } else {  //1 = range
            // A vendor named by any entry gets the opposite of this default, and a vendor named by
            // no entry gets the default itself.
            boolean DefaultConsent = getBit(173); //default Consent (0 = Not Allowed, 1 = Allowed)
            int NumEntries = getInt(174, 12); //number of range entries

            // Entries are packed back to back from bit 186: a single takes 17 bits and a range
            // takes 33. Example: a single followed by a range puts the range at 203 and a third
            // entry at 236.
            int Offset = 186; // first record position
            for (int i = 0; i < NumEntries; i++) {
                boolean SingleOrRange = getBit(Offset); //0 is single, 1 is range
                if (SingleOrRange == true) {
                    //range
                    int StartVendorId = getInt(Offset + 1, 16);
                    int EndVendorId = getInt(Offset + 1 + 16, 16);
                    if (StartVendorId <= ourVendorId && ourVendorId <= EndVendorId)
                        return !DefaultConsent;
                    Offset = Offset + 1 + 16 + 16;
                } else {
                    //single
                    int SingleVendorId = getInt(Offset + 1, 16);
                    if (SingleVendorId == ourVendorId)
                        return !DefaultConsent;
                    Offset = Offset + 1 + 16;
                }
            }
            res = DefaultConsent;
        }
        return res;

    }

    private byte bigEndian(int offset){
        switch (offset%8){
            case 0: return (byte)0x80;
            case 1: return 0x40;
            case 2: return 0x20;
            case 3: return 0x10;
            case 4: return 0x08;
            case 5: return 0x04;
            case 6: return 0x02;
            case 7: return 0x01;
        }
        return 0;
    }

    public boolean getBit(int offset){
        if (mBytes==null) return false;
        if (offset < 0 || offset / 8 >= mBytes.length) return false;

        byte b = mBytes[offset/8];
        byte bigEndian = bigEndian( offset%8);
        return (b & bigEndian) !=0;
    }

    public void setBit(int offset){
        if (mBytes==null) return;
        // The shift works out to 7 minus offset mod 8, the same mask that bigEndian gives; offset
        // 10 sets 0x20 in byte 1.
        mBytes[offset / 8] |= 1 << ((((offset / 8) + 1) * 8) - offset - 1);
    }

    public void clearBit(int offset){
        if (mBytes==null) return;
        int idx = offset/8;
        mBytes[idx] &= ~(1 << ((((offset/8)+1)*8) - offset - 1));
    }

    /**
     * Reads size bits as an unsigned value, first bit most significant, so bits 1,0,1 give 5; bits
     * past the end count as 0.
     */
    public int getInt(int startFrom, int size){
        int val = 0;
        int oneBit = 1;
        int shift = size-1;
        for (int i=0; i<size; i++){
            if (getBit(startFrom+i)){
                val += oneBit << shift;
            }
            shift--;
        }
        return val;
    }

    public long getLong(int startFrom, int size){
        long val = 0;
        long oneBit = 1;
        int shift = size-1;
        for (int i=0; i<size; i++){
            if (getBit(startFrom+i)){
                val += oneBit << shift;
            }
            shift--;
        }
        return val;
    }

    /**
     * Writes the low size bits of to, filling from the last bit backwards and halving each step.
     * Bits are OR-ed in, so ones already in the field stay set.
     */
    private void setNumber(int startFrom, int size, long to){
        if (mBytes==null) return;
        for (int i=size-1; i>=0; i--){
            int idx = startFrom+i;
            mBytes[idx / 8] |= (to %2) << ((((idx / 8) + 1) * 8) - idx - 1);
            to /= 2;
        }
    }

    public void setInt(int startFrom, int size, int to){
        setNumber(startFrom, size, to);
    }

    public void setLong(int startFrom, int size, long to){
        setNumber(startFrom, size, to);
    }

    /**
     * Each 6-bit group is added to 'A', so 0 gives 'A' and 2 gives 'C'; leftover bits when size is
     * not a multiple of 6 are ignored.
     */
    public String getSixBitString(int startFrom, int size){
        int charNum = size/6;
        StringBuilder val = new StringBuilder();
        for (int i=0; i<charNum; i++){
            int charCode = getInt(startFrom+i*6, 6)+ (int) 'A';
            val.append( (char) charCode);
        }

        return val.toString().toUpperCase();
    }

    public void setSixBitString(int startFrom, int size, String to){
        char[] values = to.toCharArray();
        for (int i=0; i<values.length; i++){
            int charCode = values[i] - (int) 'A'; // Sixbit + 'A'
            setInt(startFrom+i*6, 6, charCode);
        }
    }

    public String getBinaryString(){
        if (mBytes==null) return "";

        StringBuilder s = new StringBuilder();
        int size = mBytes.length;
        for (int i=0; i<8*size; i++){
            if (getBit(i))   s.append("1");
            else      s.append("0");
        }
        return s.toString();
    }

}
