/*
 * Packs account-service requests into bit-level messages and unpacks the service's bit-level
 * replies into result objects, using the SetValue/GetValue bit stream from ServiceEncDecClient.
 * OnEncode picks an encoder by message code; each encoder writes that code in 8 bits, then
 * fixed-width fields and length-prefixed strings in a set order. OnDecode reads a 4-bit group and
 * a 4-bit subtype and calls a decoder, which must read fields in the same order and widths the
 * sender wrote them, then passes a filled object to WriteData under its own result code. The
 * pendingRequests counter ties the two sides together: account queries raise it, decoded account
 * lists lower it by sending sync request 33, and connect or disconnect resets it.
 */
package com.syronex.kernel.accountservice;

import com.syronex.kernel.accountservicedata.AS_WRITE_ACCOUNT_INFO_LIST;
import com.syronex.kernel.accountservicedata.AS_WRITE_APN_LIST;
import com.syronex.kernel.accountservicedata.AS_WRITE_CHANGE_PASSWORD_RESULT;
import com.syronex.kernel.accountservicedata.AS_WRITE_LOGIN_RESULT;
import com.syronex.kernel.accountservicedata.AS_WRITE_LOGOUT_REPLY;
import com.syronex.kernel.accountservicedata.AS_WRITE_ONLINE_PAY_LIST;
import com.syronex.kernel.accountservicedata.AS_WRITE_ONLINE_PAY_LIST_EP;
import com.syronex.kernel.accountservicedata.AS_WRITE_ONLINE_PAY_RESULT;
import com.syronex.kernel.accountservicedata.AS_WRITE_ONLINE_PAY_RESULT_ATOM;
import com.syronex.kernel.accountservicedata.AS_WRITE_SERVICE_DATA;
import com.syronex.kernel.accountservicedata.AS_WRITE_TRIAL_RESPOND;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;

/**
 * Stateless apart from pendingRequests; every encoder and decoder works only on the shared bit
 * stream of the base class, so a change to one field's width must be made on both ends of the
 * wire.
 */
public class AccountServiceEncDecClient extends ServiceEncDecClient {
    /**
     * Returned by GetProtoVersion. Decoders read the screen-flag and broker fields only when this
     * is at least 3, so at 6 those fields are always expected in replies.
     */
    public static final byte m_nProtoVersion = 6;
    /**
     * Raised only in encodeAccountQuery, lowered only in decodeAccountInfoList, and set to 0 by
     * both connection callbacks.
     */
    private byte pendingRequests=0;  // 未处理请求数
    // 按MSG编码Param数据
    @Override
    protected void OnEncode(int MSG, Object pOBJ) {
		
        // pOBJ is cast to the request type that matches the code, so pairing a code with the wrong
        // object type throws ClassCastException. Codes 16 and 33 ignore pOBJ, and an unknown code
        // writes nothing at all.
        switch(MSG) {
        case 9:
            encodeLogin((AS_REQUEST_LOGIN)pOBJ);
            break;
        case 10:
            encodeLoginLite((AS_REQUEST_LOGIN)pOBJ);
            break;
        case 16:
            encodeKeepAlive();
            break;
        case 33:
            encodeSyncRequest();
            break;
        case 40: // 请求用户账号数据
            encodeAccountQuery((AS_REQUEST_ACCOUNT_QUERY)pOBJ);
            break;
        case 51: 
            encodeOnlinePayListQueryEp((AS_REQUEST_ONLINE_PAYLIST_QUERY_EP)pOBJ);
            break;
        case 54:
            encodeOnlinePayListQueryAtom((AS_REQUEST_ONLINE_PAYLIST_QUERY_ATOM)pOBJ);
            break;
        case 53:
            encodeAccountPay((AS_REQUEST_ACCOUNT_PAY)pOBJ);
            break;
        case 55:
            encodeOnlinePayAtom((AS_REQUEST_ONLINE_PAY_ATOM)pOBJ);
            break;
        case 56:
            encodeOnlinePayEp((AS_REQUEST_ONLINE_PAY_EP)pOBJ);
            break;
        case 128:
            encodeChangePassword((AS_REQUEST_CHANGE_PASSWORD)pOBJ);
            break;
        case 129:
            encodeApnRespond((AS_REQUEST_APN_RESPOND)pOBJ);
            break;
        case 130:
            encodeApnList((AS_REQUEST_APNLIST)pOBJ);
            break;
        case 131:
            encodeTrial((AS_REQUEST_TRIAL)pOBJ);
            break;
        default:
            break;
        }
    }
    //编码AS_REQUEST_LOGIN string长度不能超过12位，整型超过最大值取最大值
    private void encodeLogin(AS_REQUEST_LOGIN request) {
        // Layout: code, serial number, password, product type, service state with its width mask,
        // connect type, a fixed 3-bit value, then the packed version fields.
        SetValue(9,8);
        // The serial number goes out as a 34-bit field: the part above bit 31 in 2 bits, then the
        // low 32 bits.
        SetValue((int)((long)request.lSerialNumer >> 32),2);
        SetValue(((int)((long)request.lSerialNumer&0xFFFFFFFF)),32);
        int nPaswordLen = 0;
        if(request.strPassword != null) {
            nPaswordLen = Math.min(request.strPassword.length(), 12);
        }
        // The 4-bit length prefix comes before the characters, so the receiver knows how many
        // 8-bit characters follow. With no password, only a 0 length is sent.
        SetValue(nPaswordLen,4);
        if (nPaswordLen > 0) {
            char[] password = request.strPassword.toCharArray();
            for (int i = 0; i < nPaswordLen; i++) {
                // Each character is capped at 0xFF to fit 8 bits. For example "ab1" sends 3, 97,
                // 98, 49, while a character above 255 is sent as 255.
                SetValue(Math.min(password[i], 0xFF), 8);
            }
        }
        SetValue(request.nProducutType, 6);
        int nServiceFlagLen;
        // The smallest width that holds the value is chosen. For example, 300 fails the < 256 test
        // but passes < 65536, so it uses 16 bits.
        if(request.lServiceState < 256)
            nServiceFlagLen = 8;
        else if(request.lServiceState < 65536)
            nServiceFlagLen = 16;
        else if(request.lServiceState < 0xFFFFFFFF)
            nServiceFlagLen = 32;
        else
            nServiceFlagLen = 64;
        // A 2-bit mask tells the receiver which width follows: 0, 1, 2 and 3 stand for 8, 16, 32
        // and 64 bits. The same scheme appears in decodeLogoutReply and decodeTrialRespond.
        if(nServiceFlagLen == 8) {
            SetValue(0,2);
        }
        else if(nServiceFlagLen == 16) {
            SetValue(1,2);
        }
        else if(nServiceFlagLen == 32) {
            SetValue(2,2);
        }
        else if(nServiceFlagLen == 64) {
            SetValue(3,2);
        }
        if(nServiceFlagLen <=32) {
            SetValue((int) request.lServiceState, nServiceFlagLen);
        }
        else {
            // A 64-bit value does not fit one SetValue call, so it is sent as the high 32 bits
            // followed by the low 32 bits.
            SetValue((int) (request.lServiceState >> 32), 32);
            SetValue((int) (request.lServiceState & 0xFFFFFFFF), 32);
        }
        SetValue(request.byConnectType, 4);
        SetValue(2,3);
        // Major and minor versions share one 14-bit field as 100 * major + minor. For example, 3
        // and 5 give 305. This only decodes cleanly while the minor part stays below 100 and the
        // total stays below 16384.
        SetValue(100*request.nVersionMajor + request.nVersionMinMinor,14);  //压缩存储
        SetValue(request.nVersionState,2);
        SetValue(request.nVersionSub,4);
    }
    /**
     * Same code-serial-password-product-connect prefix as encodeLogin, but without the
     * service-state and version fields.
     */
    private void encodeLoginLite(AS_REQUEST_LOGIN request) {
        SetValue(10,8);
        SetValue((int)((long)request.lSerialNumer >> 32),2);
        SetValue(((int)((long)request.lSerialNumer&0xFFFFFFFF)),32);
        int nPaswordLen = 0;
        if(request.strPassword != null) {
            nPaswordLen = Math.min(request.strPassword.length(), 12);
        }
        SetValue(nPaswordLen,4);
        if (nPaswordLen > 0) {
            char[] password = request.strPassword.toCharArray();
            for (int i = 0; i < nPaswordLen; i++) {
                SetValue(Math.min(password[i], 0xFF), 8);
            }
        }
        SetValue(request.nProducutType, 6);
        SetValue(request.byConnectType, 4);
    }
    private void encodeKeepAlive() {
        // These messages carry only their 8-bit code, with no body.
        SetValue(16, 8);
    }
    private void encodeSyncRequest() {
        SetValue(33, 8);
    }

    private void encodeAccountQuery(AS_REQUEST_ACCOUNT_QUERY request) {
        // The count is raised before encoding. decodeAccountInfoList answers each reply by sending
        // one sync request (33) while the count is above 0.
        pendingRequests++;

        // Same serial and password layout as the login messages; no product type follows.
        SetValue(40, 8);
        SetValue((int)(request.lSerialNumber >> 32), 2);
        SetValue((int)(request.lSerialNumber & 0xFFFFFFFF), 32);
        int nPaswordLen = 0;
        if(request.strPassword != null) {
            nPaswordLen = Math.min(request.strPassword.length(), 12);
        }
        SetValue(nPaswordLen,4);
        if (nPaswordLen > 0) {
            char[] password = request.strPassword.toCharArray();
            for (int i = 0; i < nPaswordLen; i++) {
                SetValue(Math.min(password[i], 0xFF), 8);
            }
        }
    }

    private void encodeOnlinePayListQueryEp(AS_REQUEST_ONLINE_PAYLIST_QUERY_EP request) {
        // Unlike the login messages, no password characters follow, because the length field is
        // always 0.
        SetValue(51,8);
        SetValue((int)((long)request.lSerialNumber >> 32),2);
        SetValue(((int)((long)request.lSerialNumber&0xFFFFFFFF)),32);
        SetValue(0,4);  //密码长度固定为0
        SetValue(request.nProductType,6);
        SetValue(request.nBillType,4);
        // The 1-bit flag tells the receiver whether a 16-bit subtype follows. The subtype is sent
        // only when the flag is set.
        if(request.isBillSubTypeFlag) { //扩充
            SetValue(1,1);
            SetValue(request.nBillSubType,16);
        }
        else
            SetValue(0,1);
    }
    private void encodeOnlinePayListQueryAtom(AS_REQUEST_ONLINE_PAYLIST_QUERY_ATOM request) {
        // Only code, 34-bit serial and 6-bit product type; this query has no password field.
        SetValue(54,8);
        SetValue((int)((long)request.lSerialNumber >> 32),2);
        SetValue(((int)((long)request.lSerialNumber&0xFFFFFFFF)),32);
        SetValue(request.nProductType,6);
    }
    private void encodeAccountPay(AS_REQUEST_ACCOUNT_PAY request)
    {
        // The longest request. It sends serial and password as in login, a fixed 6-bit value 2, a
        // 34-bit bill number, then cardholder, card and invoice fields. Each string is capped at
        // the largest count its length prefix can hold.
        SetValue(53, 8);
        SetValue((int)(request.lSerialNumer >> 32), 2);
        SetValue((int)(request.lSerialNumer & 0xFFFFFFFF), 32);
        int nPaswordLen = 0;
        if(request.strPassword != null) {
            nPaswordLen = Math.min(request.strPassword.length(), 12);
        }
        SetValue(nPaswordLen,4);
        if (nPaswordLen > 0) {
            char[] password = request.strPassword.toCharArray();
            for (int i = 0; i < nPaswordLen; i++) {
                SetValue(Math.min(password[i], 0xFF), 8);
            }
        }
        SetValue(2, 6);
        SetValue((int)(request.lBillNumber >> 32), 2);
        SetValue((int)(request.lBillNumber & 0xFFFFFFFF), 32);
        SetValue(request.nItemNo, 4);
        // The name is cut to 15 characters because its length goes in 4 bits.
        int nCardUserNameLen;
        if(request.strCardUserName != null)
            nCardUserNameLen = Math.min(request.strCardUserName.length(), 15);
        else
            nCardUserNameLen = 0;
        SetValue(nCardUserNameLen,  4);
        if (nCardUserNameLen > 0) {
            char[] pName = request.strCardUserName.toCharArray();
            for (int i = 0; i < nCardUserNameLen; i++) {
                SetValue(Math.min(pName[i], 0xFF), 8);
            }
        }
        // 首字母映射为 A=11 起，其余数字逐位累加
        long nCardUserIdno = 0;
        // The first character is taken as a letter mapped from A=11, and each later character as a
        // decimal digit. For example "B123" gives 12, then 121, 1212, 12123.
        if(request.strCardUserIdno != null) {
            char[] chIdno = request.strCardUserIdno.toCharArray();
            for(int i = 0; i < chIdno.length; ++i){
                if(i == 0){

                    nCardUserIdno = (int)chIdno[i] - 65 + 11;
                }
                else {
                    nCardUserIdno *= 10;
                    nCardUserIdno += ((int)chIdno[i] - 48);
                }
            }
        }
        // The resulting number is sent as a 36-bit field: 4 high bits, then the low 32 bits.
        SetValue((int)(nCardUserIdno>>32), 4);
        SetValue((int)(nCardUserIdno & 0xFFFFFFFF), 32);
        int nCardUserTelLen = 0;
        if(request.strCardUserTel != null)
            nCardUserTelLen = Math.min(request.strCardUserTel.length(), 15);
        SetValue(nCardUserTelLen, 4);
        if(nCardUserTelLen > 0) {
            char[] pTel = request.strCardUserTel.toCharArray();
            for(int i = 0; i < nCardUserTelLen; i++) {
                SetValue(Math.min(pTel[i], 0xFF), 8);
            }
        }
        int nCardBankLen = 0;
        if(request.strCardBank != null)
            nCardBankLen = Math.min(request.strCardBank.length(), 63);
        // A 6-bit prefix allows up to 63 characters, so the bank name is cut to 63.
        SetValue(nCardBankLen, 6);
        if(nCardBankLen > 0) {
            char[] pBank = request.strCardBank.toCharArray();
            for(int i = 0; i < nCardBankLen; i++) {
                SetValue(Math.min(pBank[i], 0xFF), 8);
            }
        }
        SetValue(request.nCardType, 2);
        // The card number takes 54 bits (22 high plus 32 low), and the expiry date takes 20 bits.
        SetValue((int)(request.lCardNo >> 32), 22);
        SetValue((int)(request.lCardNo & 0xFFFFFFFF), 32);
        SetValue((int)(request.lCardExpDate), 20);
        int nLenInvoiceTitle = 0;
        if(request.strInvoiceTitle != null)
            nLenInvoiceTitle = Math.min(request.strInvoiceTitle.length(), 63);
        SetValue(nLenInvoiceTitle, 6);
        if(nLenInvoiceTitle > 0) {
            char[] pTitile = request.strInvoiceTitle.toCharArray();
            for(int i = 0; i < nLenInvoiceTitle; i++) {
                SetValue(Math.min(pTitile[i], 0xFF), 8);
            }
        }
        SetValue(request.nInvoiceIdno, 32);
        int nLenInvoiceAddress = 0;
        if(request.strInvoiceAddress != null)
            nLenInvoiceAddress = Math.min(request.strInvoiceAddress.length(), 255);
        // The address uses an 8-bit length prefix, so it is capped at 255 characters.
        SetValue(nLenInvoiceAddress, 8);
        if(nLenInvoiceAddress > 0) {
            char[] pAddress = request.strInvoiceAddress.toCharArray();
            for(int i = 0; i < nLenInvoiceAddress; i++) {
                SetValue(Math.min(pAddress[i], 0xFF), 8);
            }
        }
        // The donate field is 1 bit here but 2 bits in encodeOnlinePayAtom and encodeOnlinePayEp.
        SetValue(request.nInvoiceDonate, 1);
    }
    private void encodeOnlinePayAtom(AS_REQUEST_ONLINE_PAY_ATOM request) {
        // Strings in this message are sent as full 16-bit characters rather than 8-bit capped
        // ones. Caps still follow each prefix width: title 63, address 255, phone code 63, the
        // last code 15.
        SetValue(55, 8);
        SetValue((int)(request.lSerialNumer >> 32), 2);
        SetValue((int)(request.lSerialNumer & 0xFFFFFFFF), 32);
        SetValue(request.nProductType, 6);
        // A 32-bit project code takes the place of the bill number and item fields used in
        // encodeOnlinePayEp.
        SetValue(request.nProjectCode, 32);
        SetValue((int)(request.lCardNo >> 32), 22);
        SetValue((int)(request.lCardNo & 0xFFFFFFFF), 32);
        SetValue((int)(request.lCardExpDate), 20);
        int nLenInvoiceTitle = 0;
        if(request.strInvoiceTitle != null)
            nLenInvoiceTitle = Math.min(request.strInvoiceTitle.length(), 63);
        SetValue(nLenInvoiceTitle, 6);
        if(nLenInvoiceTitle > 0) {
            char[] pTitile = request.strInvoiceTitle.toCharArray();
            for(int i = 0; i < nLenInvoiceTitle; i++) {
                SetValue(pTitile[i], 16, true);
            }
        }
        SetValue(request.nInvoiceIdno, 32);
        int nLenInvoiceAddress = 0;
        if(request.strInvoiceAddress != null)
            nLenInvoiceAddress = Math.min(request.strInvoiceAddress.length(), 255);
        SetValue(nLenInvoiceAddress, 8);
        if(nLenInvoiceAddress > 0) {
            char[] pAddress = request.strInvoiceAddress.toCharArray();
            for(int i = 0; i < nLenInvoiceAddress; i++) {
                SetValue(pAddress[i], 16, true);
            }
        }
        SetValue(request.nInvoiceDonate, 2);
        int nLenPhoneCode = 0;
        if(request.strPhoneCode != null)
            nLenPhoneCode = Math.min(request.strPhoneCode.length(), 63);
        SetValue(nLenPhoneCode, 6);
        if(nLenPhoneCode > 0) {
            char[] pPhoneCode = request.strPhoneCode.toCharArray();
            for(int i = 0; i < nLenPhoneCode; i++) {
                SetValue(pPhoneCode[i], 16, true);
            }
        }
        int nLenHeartCode = 0;
        if(request.strHeartCode != null)
            nLenHeartCode = Math.min(request.strHeartCode.length(), 15);
        SetValue(nLenHeartCode, 4);
        if(nLenHeartCode > 0) {
            char[] pHeartCode = request.strHeartCode.toCharArray();
            for(int i = 0; i < nLenHeartCode; i++) {
                SetValue(pHeartCode[i], 16, true);
            }
        }
    }
    private void encodeOnlinePayEp(AS_REQUEST_ONLINE_PAY_EP request) {
        // Same string layout as encodeOnlinePayAtom, but it carries a 34-bit bill number and an
        // 8-bit item number instead of the project code. The item number is 8 bits here versus 4
        // bits in encodeAccountPay.
        SetValue(56, 8);
        SetValue((int)(request.lSerialNumer >> 32), 2);
        SetValue((int)(request.lSerialNumer & 0xFFFFFFFF), 32);
        SetValue(request.nProductType, 6);
        SetValue((int)(request.lBillNo >> 32), 2);
        SetValue((int)(request.lBillNo & 0xFFFFFFFF), 32);
        SetValue(request.nItemNo, 8);
        SetValue((int)(request.lCardNo >> 32), 22);
        SetValue((int)(request.lCardNo & 0xFFFFFFFF), 32);
        SetValue((int)(request.lCardExpDate), 20);
        int nLenInvoiceTitle = 0;
        if(request.strInvoiceTitle != null)
            nLenInvoiceTitle = Math.min(request.strInvoiceTitle.length(), 63);
        SetValue(nLenInvoiceTitle, 6);
        if(nLenInvoiceTitle > 0) {
            char[] pTitile = request.strInvoiceTitle.toCharArray();
            for(int i = 0; i < nLenInvoiceTitle; i++) {
                SetValue(pTitile[i], 16, true);
            }
        }
        SetValue(request.nInvoiceIdno, 32);
        int nLenInvoiceAddress = 0;
        if(request.strInvoiceAddress != null)
            nLenInvoiceAddress = Math.min(request.strInvoiceAddress.length(), 255);
        SetValue(nLenInvoiceAddress, 8);
        if(nLenInvoiceAddress > 0) {
            char[] pAddress = request.strInvoiceAddress.toCharArray();
            for(int i = 0; i < nLenInvoiceAddress; i++) {
                SetValue(pAddress[i], 16, true);
            }
        }
        SetValue(request.nInvoiceDonate, 2);
        int nLenPhoneCode = 0;
        if(request.strPhoneCode != null)
            nLenPhoneCode = Math.min(request.strPhoneCode.length(), 63);
        SetValue(nLenPhoneCode, 6);
        if(nLenPhoneCode > 0) {
            char[] pPhoneCode = request.strPhoneCode.toCharArray();
            for(int i = 0; i < nLenPhoneCode; i++) {
                SetValue(pPhoneCode[i], 16, true);
            }
        }
        int nLenHeartCode = 0;
        if(request.strHeartCode != null)
            nLenHeartCode = Math.min(request.strHeartCode.length(), 15);
        SetValue(nLenHeartCode, 4);
        if(nLenHeartCode > 0) {
            char[] pHeartCode = request.strHeartCode.toCharArray();
            for(int i = 0; i < nLenHeartCode; i++) {
                SetValue(pHeartCode[i], 16, true);
            }
        }
    }

    private void encodeChangePassword(AS_REQUEST_CHANGE_PASSWORD request) {
        // Both passwords allow up to 15 characters here, the full range of their 4-bit prefixes,
        // whereas the other messages cap a password at 12.
        SetValue(128,8);
        SetValue((int)(request.lSerialNumber >> 32),2);
        SetValue(((int)(request.lSerialNumber & 0xFFFFFFFF)),32);
        int nOldPasswordLen = 0;
        if(request.strOldPassword != null) {
            nOldPasswordLen = Math.min(request.strOldPassword.length(),15);
        }
        SetValue(nOldPasswordLen,4);
        if(nOldPasswordLen > 0) {
            char[] password = request.strOldPassword.toCharArray();
            for(int i = 0; i < nOldPasswordLen; i++) {
                SetValue(Math.min(password[i], 0xFF),8);
            }
        }
        int nNewPasswordLen = 0;
        if(request.strNewPassword != null) {
            nNewPasswordLen = Math.min(request.strNewPassword.length(),15);
        }
        SetValue(nNewPasswordLen,4);
        if(nNewPasswordLen > 0) {
            char[] password = request.strNewPassword.toCharArray();
            for(int i = 0; i < nNewPasswordLen; i++) {
                SetValue(Math.min(password[i], 0xFF),8);
            }
        }
    }
    private void encodeApnRespond(AS_REQUEST_APN_RESPOND request) {
        // Sent from decodeApnList to acknowledge an APN list; it has no serial number.
        SetValue(129,8);
        SetValue(request.nRespendStatus,4);
    }
    private void encodeApnList(AS_REQUEST_APNLIST request) {
        SetValue(130,8);
        SetValue((int)(request.lSerialNumber >> 32),2);
        SetValue(((int)(request.lSerialNumber & 0xFFFFFFFF)),32);
        int nPaswordLen = 0;
        if(request.strPassword != null) {
            nPaswordLen = Math.min(request.strPassword.length(), 12);
        }
        SetValue(nPaswordLen,4);
        if (nPaswordLen > 0) {
            char[] password = request.strPassword.toCharArray();
            for (int i = 0; i < nPaswordLen; i++) {
                SetValue(Math.min(password[i], 0xFF), 8);
            }
        }
        // The product type is 4 bits in this message, not the 6 bits used elsewhere.
        SetValue(request.nProducutType, 4);
    }

    private void encodeTrial(AS_REQUEST_TRIAL request) {
        SetValue(131,8);
        SetValue((int)(request.lSerialNumber >> 32),2);
        SetValue(((int)(request.lSerialNumber & 0xFFFFFFFF)),32);
        SetValue(request.nProducutType, 6);
        SetValue(request.nTrialType, 2);
        // Mask 3 declares a 64-bit index field, matching the two 32-bit halves written below.
        // decodeTrialRespond reads a reply's mask the same way.
        int len = 3;
        SetValue(len,2);  // 使用2位存储使用位数
        long lTrialIdx = 0;
        // Builds a bitmap where bit i is set when entry i is positive. For example, positive
        // entries 0 and 3 give 9. nServiceIdxs must have at least 64 elements.
        for(int i = 0; i < 64; i++) {
            if(request.nServiceIdxs[i] > 0)
                lTrialIdx += (1L<<i);
        }
        SetValue((int)(lTrialIdx>>32), 32);
        SetValue((int)(0xFFFFFFFF&lTrialIdx), 32);
    }

    @Override
    protected boolean OnDecode() {
        // The group and subtype are read before any body field, so every decoder starts right
        // after these 8 bits.
        int MSG = (int)GetValue(4);
        int MSGEx = (int)GetValue(4);
        switch(MSG) {
        // A known group with an unlisted subtype reads no body and still returns true; only an
        // unknown group returns false.
        case 0:
        {
            switch(MSGEx) {
            case 0:
                decodeLoginReply();
                break;
            case 8:
                decodeLoginReplyExpired();
                break;
            default:
                break;
            }
        }
        break;
        case 1:
        {
            switch(MSGEx) {
            case 0:
                decodeLogoutReply();
                break;
            case 1:
                decodeAck();
                break;
            }
        }
        break;
        case 2:
        {
            // After the account list is decoded, control falls into group 3. There a subtype of 0
            // matches no case, so nothing more is read.
            if(MSGEx == 0)
                decodeAccountInfoList();
        }
        // fall through
        case 3:
        {
            switch(MSGEx) {
            case 1:
                decodeOnlinePayResult();
                break;
            case 2:
                decodeOnlinePayResultAtom();
                break;
            case 3:
                decodeOnlinePayList();
                break;
            case 4:
                decodeOnlinePayListEp();
                break;
            }
        }
        break;
        case 8:
        {
            switch(MSGEx) {
            case 0:
                decodeChangePasswordResult();
                break ;
            case 1:
                decodeSkip();
                break ;
            case 2:
                decodeApnList();
                break ;
            case 3:
                decodeTrialRespond();
                break ;
            }
        }
        break ;
        default:
            KernelLog.d("AccountService","Decode Error !!");
            return false;
        }
        return true;
    }

    private void decodeLoginReply() {
        // The login status is 1 for result codes 0 and 1 and 0 for any other code. The broker ID
        // stays -1 unless the 1-bit presence flag is set.
        AS_WRITE_LOGIN_RESULT cData = new AS_WRITE_LOGIN_RESULT();
        cData.nResultCode = (int)GetValue(4);
        if(cData.nResultCode == 0 || cData.nResultCode == 1)
            cData.nLoginStatus = 1;
        else
            cData.nLoginStatus = 0;
        // Reads 1 bit only when the protocol version is at least 3; with the fixed version 6 this
        // bit is always consumed.
        if(GetProtoVersion()>=3)
        {
            cData.nScreenFlag = (int)GetValue(1);
        }

        cData.byBrokerID = -1;
        int nBrokerMsgExist = (int)GetValue(1);
        if(nBrokerMsgExist == 1)
        {
            cData.byBrokerID = (byte)GetValue(8);
        }

        KernelLog.d("AccountService","LoginReply : ResultCode=" + cData.nResultCode);
        WriteData(17, 0, cData);
    }

    private void decodeLoginReplyExpired() {
        // Reads the same header as decodeLoginReply, then walks the project blocks. Their service
        // entries are only logged, so the blocks are read just to move past them in the stream.
        AS_WRITE_LOGIN_RESULT cData = new AS_WRITE_LOGIN_RESULT();
        cData.nResultCode = (int)GetValue(4);
        if(cData.nResultCode == 0 || cData.nResultCode == 1)
            cData.nLoginStatus = 1;
        else
            cData.nLoginStatus = 0;
        if(GetProtoVersion()>=3)
        {
            cData.nScreenFlag = (int)GetValue(1);
        }

        cData.byBrokerID = -1;
        int nBrokerMsgExist = (int)GetValue(1);
        if(nBrokerMsgExist == 1)
        {
            cData.byBrokerID = (byte)GetValue(8);
        }

        // A 2-bit project count. The result is written only when it is 0.
        int nProjectCount = (int)GetValue(2);

        if((int)GetValue(1) == 1)
        {
            while(true)
            {
                int nProjectType = (int)GetValue(6);
                int Year = (int)GetValue(7);
                int Month = (int)GetValue(4);
                int Day = (int)GetValue(5);

                int nServiceCount = (int)GetValue(4);
                // Service indexes are built by adding 3-bit steps to the project type. For
                // example, project type 8 with steps 1 and 2 gives services 9 and 11.
                int nCurService = nProjectType;

                for(int k = 0; k < nServiceCount; k++)
                {
                    nCurService += (int)GetValue(3);
                    int nServiceOnOff = (int)GetValue(1);
                    // The year is sent as an offset from 2008, so the log shows the deadline as a
                    // yyyymmdd number.
                    KernelLog.d("AccountService","LoginReplyExpired : ServiceIndex=" + nCurService+"DeadLine:"+((Year + 2008)*10000+Month*100+Day)+"ON/OFF"+nServiceOnOff);
                }
                // Each block ends with a 1-bit continue flag; any value other than 1 ends the
                // loop.
                int nNextServiceType = (int)GetValue(1);
                if(nNextServiceType != 1)
                    break;
            }
        }
        KernelLog.d("AccountService","LoginReplyExpired : ResultCode=" + cData.nResultCode);

        // A reply with one or more projects is consumed and logged but not passed on through
        // WriteData.
        if(nProjectCount == 0)
        {
            WriteData(18, 0, cData);
        }
    }

    private void decodeLogoutReply() {
        AS_WRITE_LOGOUT_REPLY cData = new AS_WRITE_LOGOUT_REPLY();
        cData.nLoginDay = (int)GetValue(5);
        cData.nLoginHour = (int)GetValue(5);
        cData.nLoginMinute = (int)GetValue(6);
        // The 2-bit mask picks the width of the connect-minute value: 0, 1, 2 and 3 mean 4, 8, 16
        // and 32 bits.
        int nLengthMask = (int)GetValue(2);
        if(nLengthMask == 0)
            cData.lConnctMinute = GetValue(4);
        else if(nLengthMask == 1)
            cData.lConnctMinute = GetValue(8);
        else if(nLengthMask == 2)
            cData.lConnctMinute = GetValue(16);
        else if(nLengthMask == 3)
            cData.lConnctMinute = GetValue(32);
        else
            cData.lConnctMinute = 0;
        WriteData(19, 0, cData);
    }
    private void decodeAck() {
        // An acknowledgement has no body; it only reports result code 20 with no data.
        WriteData(20, 0,null);
    }

    private void decodeAccountInfoList() {
        int nScreenFlag;
        AS_WRITE_ACCOUNT_INFO_LIST cData = new AS_WRITE_ACCOUNT_INFO_LIST();

        // The screen flag and the broker block are read only when the protocol version is at least
        // 3. The broker ID follows only when its 1-bit flag is 1.
        if(GetProtoVersion()>=3)
        {
            nScreenFlag= (int)GetValue(1);
            cData.nScreenFlag = nScreenFlag;
        }

        if(GetProtoVersion()>=3)
        {
            int nBrokerMsgExist= (int)GetValue(1);
            cData.nBrokerFlag = nBrokerMsgExist;
            if(nBrokerMsgExist == 1)
            {
                int nBrokerID = (int)GetValue(8);
                cData.nBrokerID = nBrokerID;
            }

        }

        // The project blocks use the same structure as decodeLoginReplyExpired, but here each
        // service is stored.
        int nProjectMsgExist = (int)GetValue(1);
        if(nProjectMsgExist == 1)
        {
            while (true)
            {
                int nProjectType = (int)GetValue(6);
                // Unlike decodeLoginReplyExpired, the year is stored already offset by 2008.
                int Year = 2008 + (int)GetValue(7);
                int Month = (int)GetValue(4);
                int Day = (int)GetValue(5);
                int nServiceCount = (int)GetValue(4);
                int nCurService = nProjectType;
                for(int k = 0; k < nServiceCount; k++)
                {
                    nCurService += (int)GetValue(3);
                    int nServiceOn = (int)GetValue(1);

                    // Once the list is full, further entries are still read, which keeps the
                    // stream aligned, but they are dropped. Missing list slots are created on
                    // demand.
                    if (cData.nSerivceDataCount < cData.serviceDataList.length) {
                        if (cData.serviceDataList[cData.nSerivceDataCount] == null) {
                            cData.serviceDataList[cData.nSerivceDataCount] = new AS_WRITE_SERVICE_DATA();
                        }
                        cData.serviceDataList[cData.nSerivceDataCount].nServiceIdex = nCurService;
                        cData.serviceDataList[cData.nSerivceDataCount].nServiceOn = nServiceOn;
                        cData.serviceDataList[cData.nSerivceDataCount].ServiceExpYear = Year;
                        cData.serviceDataList[cData.nSerivceDataCount].ServiceExpMonth = Month;
                        cData.serviceDataList[cData.nSerivceDataCount].ServiceExpDay = Day;

                        cData.nSerivceDataCount++;
                    }
                }
                int nNextServiceType = (int)GetValue(1);
                if(nNextServiceType!= 1)
                    break;
            }
        }
        else
        {
            cData.nSerivceDataCount = 0;
        }

        // A mask of 0 means the reply has no point block at all. Otherwise the remaining points
        // are 1 plus the value read; for example, mask 2 with 16-bit value 499 gives 500.
        int nPointMaskLen = (int)GetValue(2);
        if(nPointMaskLen > 0)
        {
            cData.nPointFlag = 1;
            int nPoint = 1;
            if(nPointMaskLen == 1)
                nPoint += (int)GetValue(8);
            else if(nPointMaskLen == 2)
                nPoint += (int)GetValue(16);
            else if(nPointMaskLen == 3)
                nPoint += (int)GetValue(32);
            cData.nRemainPoint = nPoint;

            int nPatternPoint = (int)GetValue(16);
            cData.nPointUsedMonthly = nPatternPoint;

            int nLastSettleYear = 2008+(int)GetValue(7);
            cData.nSettleYear = nLastSettleYear;
            int nLastSettleMonth = (int)GetValue(4);
            cData.nSettleMonth = nLastSettleMonth;
            int nLastSettleDay = (int)GetValue(5);
            cData.nSettleDay = nLastSettleDay;

            int nTodayPointUsed = (int)GetValue(11);
            cData.nPointUsedToday = nTodayPointUsed;

            int nRemPstPntCurMonth = (int)GetValue(10);
            cData.nRemPstPntCurMonth = nRemPstPntCurMonth;

            int nRemPstPntTotal = (int)GetValue(14);

            cData.nRemPstPntTotal = nRemPstPntTotal;

            int nDePointLimitMonth = (int)GetValue(14);
            cData.nDePointLimitMonth = nDePointLimitMonth;

            int nDePointLimitDay = (int)GetValue(8);
            cData.nDePointLimitDay = nDePointLimitDay;
        }
        else
        {
            cData.nPointFlag = 0;
        }
        // The result is written before the sync request, so listeners see the account data before
        // the follow-up request is sent.
        WriteData(21,0,cData);
        // 为未处理的账号查询发送同步请求
        if(pendingRequests > 0)
        {
            // Sends one sync request (33) per reply while queries are pending, then lowers the
            // count.
            Request(33,null);
            pendingRequests--;
        }
    }

    private void decodeOnlinePayResult() {
        AS_WRITE_ONLINE_PAY_RESULT cData = new AS_WRITE_ONLINE_PAY_RESULT();
        cData.nResult = (int)GetValue(1);
        int nLen;
        // The message is cleared first, so a failed result or a short string leaves zeros behind.
        for(int i = 0; i < cData.szMessage.length; i++)
            cData.szMessage[i] = 0;
        if(cData.nResult == 1)
        {
            // Text is sent only when the result is 1, as a 7-bit length and 8-bit characters. At
            // most szMessage.length - 1 characters are stored, so the last slot stays 0.
            nLen = (int)GetValue(7);
            // 读取字符串
            for(int i = 0; i < nLen && i < cData.szMessage.length - 1; i++)
            {
                cData.szMessage[i] = (char)GetValue(8);
            }
        }
        WriteData(23, 0, cData);
    }

    private void decodeOnlinePayResultAtom() {
        int nLen;
        AS_WRITE_ONLINE_PAY_RESULT_ATOM cData = new AS_WRITE_ONLINE_PAY_RESULT_ATOM();
        cData.nResult = (int)GetValue(1);
        // The text length prefix is 7 bits when the result is 0 and 4 bits otherwise. Characters
        // are 16 bits, and a 32-bit expiry date always follows.
        if(cData.nResult == 0)
        {
            nLen = (int)GetValue(7);
            for(int i = 0; i < nLen && i < cData.szMessage.length - 1; i++)
            {
                cData.szMessage[i] = (char)GetValue(16);
            }
        }
        else
        {
            nLen = (int)GetValue(4);
            for(int i = 0; i < nLen && i < cData.szMessage.length - 1; i++)
            {
                cData.szMessage[i] = (char)GetValue(16);
            }
        }
        cData.nExpDate = (int)GetValue(32);
        WriteData(32, 0, cData);
    }

    private void decodeOnlinePayList() {
        AS_WRITE_ONLINE_PAY_LIST cData = new AS_WRITE_ONLINE_PAY_LIST();

        cData.nBillItemCount = (int)GetValue(4);
        // A count of 0 means the reply carries no card, invoice or item fields; an empty list is
        // still written.
        if(cData.nBillItemCount != 0)
        {
            // The card number is rebuilt from 22 high bits shifted up by 32 plus 32 low bits, the
            // same split encodeAccountPay uses.
            cData.nCardNo = GetValue(22)<<32;
            cData.nCardNo += GetValue(32);

            cData.nCardExpDate = (int)GetValue(20);

            cData.nLenInvoiceTitle = (int)GetValue(6);
            for(int i = 0; i < cData.nLenInvoiceTitle && i < cData.szInvoiceTitle.length - 1; i++)
            {
                cData.szInvoiceTitle[i] = (char)GetValue(16);
            }

            cData.nInvoiceIdno = (int)GetValue(32);

            cData.nLenInvoiceAddress = (int)GetValue(8);
            for(int i = 0; i < cData.nLenInvoiceAddress && i < cData.szInvoiceAddress.length - 1; i++)
            {
                cData.szInvoiceAddress[i] = (char)GetValue(16);
            }

            cData.nLenTelNo = (int)GetValue(5);
            for(int i = 0; i < cData.nLenTelNo && i < cData.szTelNo.length - 1; i++)
            {
                cData.szTelNo[i] = (char)GetValue(16);
            }

            cData.nInvoiceType = (int)GetValue(2);

            cData.nLenPhoneCode = (int)GetValue(6);
            for(int i = 0; i < cData.nLenPhoneCode && i < cData.szPhoneCode.length - 1; i++)
            {
                cData.szPhoneCode[i] = (char)GetValue(16);
            }

            cData.nLenHeartCode = (int)GetValue(4);
            for(int i = 0; i < cData.nLenHeartCode && i < cData.szHeartCode.length - 1; i++)
            {
                cData.szHeartCode[i] = (char)GetValue(16);
            }

            // Reads at most 16 items, and each string is capped at its array length minus one.
            for(int j = 0; j < cData.nBillItemCount && j < 16; j++) {
                cData.payItems[j].nProjectCode = (int) GetValue(32);
                cData.payItems[j].nLenPackName = (int) GetValue(8);
                for (int i = 0; i < cData.payItems[j].nLenPackName && i < cData.payItems[j].szPackName.length - 1; i++) {
                    cData.payItems[j].szPackName[i] = (char) GetValue(16);
                }
                cData.payItems[j].nAmount = (int) GetValue(16);
                cData.payItems[j].nExpDate = (int) GetValue(32);
                cData.payItems[j].nLenBarcodeDeadLine = (int) GetValue(5);
                for (int i = 0; i < cData.payItems[j].nLenBarcodeDeadLine && i < cData.payItems[j].szBarcodeDeadLine.length - 1; i++) {
                    cData.payItems[j].szBarcodeDeadLine[i] = (char) GetValue(16);
                }
                cData.payItems[j].nLenBarcodePackName = (int) GetValue(5);
                for (int i = 0; i < cData.payItems[j].nLenBarcodePackName && i < cData.payItems[j].szBarcodePackName.length - 1; i++) {
                    cData.payItems[j].szBarcodePackName[i] = (char) GetValue(16);
                }
                cData.payItems[j].nLenBarcodeAmount = (int) GetValue(5);
                for (int i = 0; i < cData.payItems[j].nLenBarcodeAmount && i < cData.payItems[j].szBarcodeAmount.length - 1; i++) {
                    cData.payItems[j].szBarcodeAmount[i] = (char) GetValue(16);
                }
            }
        }
        WriteData(33, 0, cData);
    }
    private void decodeOnlinePayListEp() {
        AS_WRITE_ONLINE_PAY_LIST_EP cData = new AS_WRITE_ONLINE_PAY_LIST_EP();
        cData.nBillItemCount = (int)GetValue(4);
        if(cData.nBillItemCount != 0)
        {
            // The bill number comes first as 2 high bits plus 32 low bits. It is followed by the
            // card number and invoice fields in the same order as decodeOnlinePayList, with a user
            // name in place of the telephone number.
            cData.lBillNo = GetValue(2)<<32;
            cData.lBillNo += GetValue(32);

            cData.lCardNo = GetValue(22)<<32;
            cData.lCardNo += GetValue(32);

            cData.nCardExpDate = (int)GetValue(20);

            cData.nLenInvoiceTitle = (int)GetValue(6);
            for(int i = 0; i < cData.nLenInvoiceTitle && i < cData.szInvoiceTitle.length - 1; i++)
            {
                cData.szInvoiceTitle[i] = (char)GetValue(16);
            }

            cData.nInvoiceIdno = (int)GetValue(32);

            cData.nLenInvoiceAddress = (int)GetValue(8);
            for(int i = 0; i < cData.nLenInvoiceAddress && i < cData.szInvoiceAddress.length - 1; i++)
            {
                cData.szInvoiceAddress[i] = (char)GetValue(16);
            }

            cData.nLenUserName = (int)GetValue(6);
            for(int i = 0; i < cData.nLenUserName && i < cData.szUserName.length - 1; i++)
            {
                cData.szUserName[i] = (char)GetValue(16);
            }

            cData.nInvoiceType = (int)GetValue(2);

            cData.nLenPhoneCode = (int)GetValue(6);
            for(int i = 0; i < cData.nLenPhoneCode && i < cData.szPhoneCode.length - 1; i++)
            {
                cData.szPhoneCode[i] = (char)GetValue(16);
            }

            cData.nLenHeartCode = (int)GetValue(4);
            for(int i = 0; i < cData.nLenHeartCode && i < cData.szHeartCode.length - 1; i++)
            {
                cData.szHeartCode[i] = (char)GetValue(16);
            }

            for(int j = 0; j < cData.nBillItemCount && j < 16; j++) {
                // Items carry an 8-bit item number instead of the 32-bit project code read by
                // decodeOnlinePayList.
                cData.payItems[j].nItemNo = (int) GetValue(8);
                cData.payItems[j].nLenPackName = (int) GetValue(8);
                for (int i = 0; i < cData.payItems[j].nLenPackName && i < cData.payItems[j].szPackName.length - 1; i++) {
                    cData.payItems[j].szPackName[i] = (char) GetValue(16);
                }
                cData.payItems[j].nAmount = (int) GetValue(16);
                cData.payItems[j].nExpDate = (int) GetValue(32);
                cData.payItems[j].nLenBarcodeDeadLine = (int) GetValue(5);
                for (int i = 0; i < cData.payItems[j].nLenBarcodeDeadLine && i < cData.payItems[j].szBarcodeDeadLine.length - 1; i++) {
                    cData.payItems[j].szBarcodeDeadLine[i] = (char) GetValue(16);
                }
                cData.payItems[j].nLenBarcodePackName = (int) GetValue(5);
                for (int i = 0; i < cData.payItems[j].nLenBarcodePackName && i < cData.payItems[j].szBarcodePackName.length - 1; i++) {
                    cData.payItems[j].szBarcodePackName[i] = (char) GetValue(16);
                }
                cData.payItems[j].nLenBarcodeAmount = (int) GetValue(5);
                for (int i = 0; i < cData.payItems[j].nLenBarcodeAmount && i < cData.payItems[j].szBarcodeAmount.length - 1; i++) {
                    cData.payItems[j].szBarcodeAmount[i] = (char) GetValue(16);
                }
            }
        }
        WriteData(34,0,cData);
    }
    private void decodeChangePasswordResult() {
        AS_WRITE_CHANGE_PASSWORD_RESULT cData = new AS_WRITE_CHANGE_PASSWORD_RESULT();
        cData.nResultCode = (int)GetValue(4);
        WriteData(24,0,cData);
    }
    private void decodeSkip() {
        // Consumes 10 bits and reports nothing, only moving the stream past this subtype's body.
        long nSkipSize = 10;
        GetValue((int)nSkipSize);
    }
    private void decodeApnList() {
        AS_REQUEST_APN_RESPOND pNCChangePack = new AS_REQUEST_APN_RESPOND();
        AS_WRITE_APN_LIST cData = new AS_WRITE_APN_LIST();
        // Reads up to 16 APN entries of 4 bits each.
        cData.nAPNCount = (int)GetValue(4);
        for(int i = 0; i < cData.nAPNCount && i < 16; i++)
        {
            cData.nAPNList[i] = (int)GetValue(4);
            KernelLog.d("AccountService","decodeAPNList:TypeID"+cData.nAPNList[i]);
        }
        // After reporting the list, it replies with message 129 and status 0, the message
        // encodeApnRespond builds.
        WriteData(25,0,cData);
        pNCChangePack.nRespendStatus = 0;
        Request(129,pNCChangePack);
    }

    private void decodeTrialRespond() {
        AS_WRITE_TRIAL_RESPOND cData = new AS_WRITE_TRIAL_RESPOND();
        // The mask picks the bitmap width: 0, 1, 2 and 3 mean 8, 16, 32 and 64 bits. For 64 bits,
        // Java evaluates the left GetValue first, so the first 32 bits read become the high half.
        int nLenMask = (int)GetValue(2);
        long lTrialFlag = 0;
        if(nLenMask == 0)  // 8
            lTrialFlag = GetValue(8);
        else if(nLenMask == 1) // 16
            lTrialFlag = GetValue(16);
        else if(nLenMask == 2) // 32
            lTrialFlag = GetValue(32);
        else if(nLenMask == 3) // 64
            lTrialFlag = (GetValue(32) << 32) + GetValue(32);
        // Sets entry i to 1 for each set bit and leaves other entries untouched. For example, flag
        // 5 marks entries 0 and 2.
        for(int i = 0; i < 64; i++)
        {
            int nOn = (int) ((lTrialFlag >> i) & 1);
            if(nOn == 1)
                cData.nServiceIdxs[i] = 1;
        }
        cData.nTrialTypes = (int)GetValue(2);
        cData.nTrialPeriod = (int)GetValue(8);
        cData.nTrialState = (int)GetValue(2);
        WriteData(35,0,cData);
    }

	// 重置 pendingRequests
    @Override
    protected void OnRemoteDataServerConnected() {
        // Clears the pending count so that replies tied to a previous connection do not trigger
        // sync requests.
        pendingRequests = 0;
    }

    @Override
    protected void OnRemoteDataServerDisConnected() {
        pendingRequests = 0;
    }

    @Override
    public byte GetProtoVersion() {
        // Always returns the fixed constant, so every version check of at least 3 in the decoders
        // is true.
        return m_nProtoVersion;
    }
}
