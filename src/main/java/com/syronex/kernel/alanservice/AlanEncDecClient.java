/*
 * Converts between request objects and a bit-packed wire format whose payload is JSON, on top of
 * the queue access that ServiceEncDecClient supplies through GetValue, SetValue and WriteData.
 * Outgoing, OnEncode picks an encoder by request code; each encoder advances the shared syncId,
 * builds a JSON envelope with one ObjectData entry, and writes two header nibbles, the sync id and
 * the raw JSON bytes. Incoming, OnDecode and decodeMessage read the header nibbles and choose a
 * plain, deflate-compressed or error frame. Plain and compressed payloads are reassembled across
 * calls in the payload fields, keyed by stream id, and then handed to parseResponse, which
 * dispatches each ObjectData element by ObjType to a parser. Each parser refills one reusable
 * holder field and passes it to WriteData under a numeric result code.
 */
package com.syronex.kernel.alanservice;

import com.syronex.kernel.alanservicedata.STRUCT_ATTRIBUTE;
import com.syronex.kernel.alanservicedata.STRUCT_COMMENT;
import com.syronex.kernel.alanservicedata.STRUCT_CONNECTION_DATA;
import com.syronex.kernel.alanservicedata.STRUCT_CONNECTION_ERROR;
import com.syronex.kernel.alanservicedata.STRUCT_CURRENT_PRICE;
import com.syronex.kernel.alanservicedata.STRUCT_ETF;
import com.syronex.kernel.alanservicedata.STRUCT_FORECAST;
import com.syronex.kernel.alanservicedata.STRUCT_FORECAST_PRICE;
import com.syronex.kernel.alanservicedata.STRUCT_GLOBAL;
import com.syronex.kernel.alanservicedata.STRUCT_GLOBAL_MACRO_FORECAST;
import com.syronex.kernel.alanservicedata.STRUCT_GLOBAL_MACRO_HISTORY;
import com.syronex.kernel.alanservicedata.STRUCT_HISTORY_PRICE;
import com.syronex.kernel.alanservicedata.STRUCT_HIS_EPS;
import com.syronex.kernel.alanservicedata.STRUCT_HIS_PRICE;
import com.syronex.kernel.alanservicedata.STRUCT_HIS_ROE;
import com.syronex.kernel.alanservicedata.STRUCT_LOGIN;
import com.syronex.kernel.alanservicedata.STRUCT_MACRO;
import com.syronex.kernel.alanservicedata.STRUCT_MARKET_COMMENT;
import com.syronex.kernel.alanservicedata.STRUCT_MARKET_FORECAST;
import com.syronex.kernel.alanservicedata.STRUCT_PDF_LINK;
import com.syronex.kernel.alanservicedata.STRUCT_PDF_LINK_TW;
import com.syronex.kernel.alanservicedata.STRUCT_SERVICE_DATE;
import com.syronex.kernel.alanservicedata.STRUCT_TICKER;
import com.syronex.kernel.alanservicedata.STRUCT_TICKER_COMMENT;
import com.syronex.kernel.alanservicedata.STRUCT_TICKER_COMMENT_TW;
import com.syronex.kernel.alanservicedata.STRUCT_TOP_10;
import com.syronex.kernel.alanservicedata.STRUCT_TOP_RANK;
import com.syronex.kernel.common.ServiceEncDecClient;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONObject;

// ======================================================================================================================================
//  A encoder decoder manager.
// ======================================================================================================================================
public class AlanEncDecClient extends ServiceEncDecClient
{
    // ----------------- variable that carries from object ---------------------------
    private byte protoVersion = 0x01;
    /**
     * Sent as Version in every request and compared with the Version of every response;
     * parseResponse reports a response with another value under code 5000 and then drops it.
     */
    private byte apiVersion = 0x01;
    /**
     * Header fields of the latest response. parseResponse clears and refills it, then publishes it
     * under code 5000 before any object in the response is parsed.
     */
    private STRUCT_CONNECTION_DATA connectionData = null;
    /**
     * Result holders, one per response kind. Each is created once in the constructor and then
     * cleared and refilled by its parser, so every WriteData call for that kind passes this same
     * instance.
     */
    private STRUCT_LOGIN login = null;
    private STRUCT_ETF etf = null;
    private STRUCT_ATTRIBUTE attribute = null;
    private STRUCT_TICKER ticker = null;
    private STRUCT_MACRO macro = null;
    private STRUCT_GLOBAL global = null;
    private STRUCT_CURRENT_PRICE currentPrice = null;
    private STRUCT_HISTORY_PRICE historyPrice = null;
    private STRUCT_FORECAST_PRICE forecastPrice = null;
    private STRUCT_TICKER_COMMENT tickerComment = null;
    private STRUCT_TOP_10 top10 = null;
    private STRUCT_GLOBAL_MACRO_FORECAST globalMacroForecast = null;
    private STRUCT_GLOBAL_MACRO_HISTORY globalMacroHistory = null;
    private STRUCT_PDF_LINK pdfLink = null;
    private STRUCT_SERVICE_DATE serviceDate = null;
    private STRUCT_MARKET_FORECAST marketForecast = null;

    /**
     * Holders for ObjType 11 and 12 replies, reused in the same way as the holders above.
     */
    private STRUCT_PDF_LINK_TW pdfLinkTw = null;
    private STRUCT_TICKER_COMMENT_TW tickerCommentTw = null;


    /**
     * Receives an error code and is sent under code 9999, both by decodeError and by parseResponse
     * when a reply's ReturnCode is nonzero.
     */
    private STRUCT_CONNECTION_ERROR connectionError = null;
      // externel parameter

    private int language = 0;
    /**
     * Rolling request id, advanced before each request. From its start of 0 it runs 1, 2, ... 128
     * and then back to 1, so it always fits the 8-bit stream id field written by the encoders.
     */
    private int syncId = 0;

    /**
     * Stream id of the payload being reassembled. A frame carrying the same id is appended to the
     * current payload, and any other id starts a new one. decodeError also overwrites it.
     */
    private int lastStreamId = 0;
    /**
     * Receive buffer sized from the total-size field of the first frame of a stream;
     * receivedLength is the next write index into it.
     */
    private byte[] payload = null;
    /**
     * Inflate output buffer, sized inflateCapacity. It is allocated only for compressed streams
     * and set to null whenever a new stream starts.
     */
    private byte[] inflatedPayload = null;
    /**
     * Total payload size announced by a stream's first frame. The payload is parsed only once
     * receivedLength reaches exactly this value.
     */
    private long expectedLength = 0;
    /**
     * Inflate output size derived in decodeCompressedFrame from expectedLength and the frame's
     * compression ratio.
     */
    private long inflateCapacity = 0;
    /**
     * Bytes copied so far across all frames of the current stream. It is reset only when a frame
     * with a new stream id arrives.
     */
    private long receivedLength = 0;

    // ----------------- basic functions that a type of ServiceEncDecClient should have ---------------------------
    public AlanEncDecClient()
    {
        // Allocates every holder once, so the parsers can call clear() on them without null
        // checks. The same objects then serve for the lifetime of this instance.
        this.connectionData = new STRUCT_CONNECTION_DATA();

        this.login = new STRUCT_LOGIN();
        this.etf = new STRUCT_ETF();
        this.attribute = new STRUCT_ATTRIBUTE();
        this.ticker = new STRUCT_TICKER();
        this.macro = new STRUCT_MACRO();
        this.global = new STRUCT_GLOBAL();
        this.currentPrice = new STRUCT_CURRENT_PRICE();
        this.historyPrice = new STRUCT_HISTORY_PRICE();
        this.forecastPrice = new STRUCT_FORECAST_PRICE();
        this.tickerComment = new STRUCT_TICKER_COMMENT();
        this.top10 = new STRUCT_TOP_10();
        this.globalMacroForecast = new STRUCT_GLOBAL_MACRO_FORECAST();
        this.globalMacroHistory = new STRUCT_GLOBAL_MACRO_HISTORY();
        this.pdfLink = new STRUCT_PDF_LINK();
        this.serviceDate = new STRUCT_SERVICE_DATE();
        this.marketForecast = new STRUCT_MARKET_FORECAST();

        this.pdfLinkTw = new STRUCT_PDF_LINK_TW();
        this.tickerCommentTw = new STRUCT_TICKER_COMMENT_TW();

        this.connectionError = new STRUCT_CONNECTION_ERROR();
    }

    /**
     * Reports the fixed protoVersion of 1 to the base class. Unlike apiVersion, this value is not
     * written into the JSON.
     */
    @Override
    public byte GetProtoVersion()
    {
        return this.protoVersion;
    }

    // ----------------- a function to write data to a queue ---------------------------
    @Override
    public void WriteData(int requestCode, long seqNum, Object data)
    {
        // Delegates unchanged to the base class. Every call in this class passes 0 as the sequence
        // number, and the result code identifies which holder type the data is.
        super.WriteData(requestCode, seqNum, data);
    }

    // ----------------- a function to be run when encoder/decoer is created ---------------------------
    @Override
    protected void OnCreate(int way)
    {

    }

    // ----------------- a function to be run when the encoder/decoer is destroyed ---------------------------
    @Override
    protected void OnDestroy()
    {
    }

    // ----------------- a function to be run when receiving request that is requested variable ---------------------------
    @Override
    protected void OnEncode(int org_request_code, Object request)
    {
        // Request codes map one to one onto ObjType values 0 to 9, 11 and 12. Code 10 and any
        // unknown code encode nothing, so ObjType 10 is handled only on the decoding side. A
        // request object that does not match its code's cast throws ClassCastException out of this
        // method.
        switch (org_request_code)
        {
        case 0:
            encodeLogin((ALAN_REQUEST_LOGIN) request);
            break;
        case 1:
            encodeCurrentPrice((ALAN_REQUEST_CURRENT_PRICE) request);
            break;
        case 2:
            encodeHistoryPrice((ALAN_REQUEST_HISTORY_PRICE) request);
            break;
        case 3:
            encodeForecastPrice((ALAN_REQUEST_FORECAST_PRICE) request);
            break;
        case 4:
            encodeTickerComment((ALAN_REQUEST_TICKER_COMMENT) request);
            break;
        case 5:
            encodeTop10((ALAN_REQUEST_TOP_10) request);
            break;
        case 6:
            encodeGlobalMacroForecast((ALAN_REQUEST_GLOBAL_MACRO_FORECAST) request);
            break;
        case 7:
            encodeGlobalMacroHistory((ALAN_REQUEST_GLOBAL_MACRO_HISTORY) request);
            break;
        case 8:
            encodePdfLink((ALAN_REQUEST_PDF_LINK) request);
            break;
        case 9:
            // encodeServiceDate and encodeTickerCommentTw take no arguments, so for codes 9 and 12
            // the request object is never cast or read.
            encodeServiceDate();
            break;
        case 11:
            encodePdfLinkTw((ALAN_REQUEST_PDF_LINK_TW) request);
            break;
        case 12:
            encodeTickerCommentTw();
            break;
        default:
            break;
        }
    }

    // ----------------- a function to be run when receiving packet as ByteQueue ---------------------------
    @Override
    protected boolean OnDecode()
    {
        // -------- leading 4-bit header field, only 0 is accepted
        int packet_specifier = (int) this.GetValue(4);
        // The first nibble must be 0, otherwise the frame is rejected before anything else is
        // read. Only after this check does decodeMessage consume the second nibble.
        if (packet_specifier != 0) return false;
        // The returned boolean goes back to the base class: true for a handled frame or for one
        // that still awaits continuation frames, false for a rejected frame.
        return decodeMessage();
    }

    // ----------------- a function to change packet to alan message ---------------------------
    private boolean decodeMessage()
    {
        // -------- get packet specifier from packet 0:json packet, 1:Compressed json packet, 10:Error occurs
        int packet_specifier = (int) this.GetValue(4);

        // The second nibble selects the frame layout. Any value other than 0, 1 or 10 falls
        // through to false, and the rest of the frame is left unread.
        switch (packet_specifier)
        {
        case 0: // receive json packet
            return decodeJsonFrame();
        case 1: // receive compressed json packet
            return decodeCompressedFrame();
        case 10: // receive error message
            return decodeError();
        }
        return false;
    }

    // ----------------- a function to change json packet to alan message ---------------------------
    private boolean decodeJsonFrame()
    {
        // frame = stream id + total size + forwarding size + forwarding bytes + end mark
        long stream_id = this.GetValue(8);

        // A new stream id discards any partial payload and reads a fresh total size. An equal id
        // marks a continuation, whose size field is still present in the frame but is read and
        // ignored. Example: a 700-byte reply sent as 500 + 200 bytes arrives as two frames with
        // the same id, the first with end mark 1 and the second with end mark 0.
        if (stream_id != this.lastStreamId)
        {
            this.payload = null;
            this.inflatedPayload = null;
            this.expectedLength = 0;
            this.inflateCapacity = 0;
            this.receivedLength = 0;

            this.lastStreamId = (int) stream_id;
            // This is a 16-bit field, so a single stream can announce at most 65535 payload bytes.
            this.expectedLength = this.GetValue(16); // -------- read total size
            // The buffer is allocated once per stream at exactly the announced size. A total of 0
            // gives an empty buffer, and the guard in the loop then refuses every byte.
            this.payload = new byte[(int) this.expectedLength];
        }
        else
        {
            this.GetValue(16); // -------- dummy size
        }

        // Counts only the bytes carried by this frame, not the running total of the stream.
        long forwarding_size = this.GetValue(16); // -------- get forwarding size
        boolean result = true;

        for (int i = 0; i < forwarding_size; ++i) // read forwarding bytes
        {
            // Stops copying as soon as the announced total is reached, so a frame with extra bytes
            // cannot write past the buffer. The frame then reports false, but the end mark below
            // is still read.
            if (this.receivedLength >= this.expectedLength)
            {
                result = false;
                break;
            }

            long forwarding_byte = this.GetValue(8); // -------- get a byte from queue
            // Each 8-bit value is narrowed to a byte. Values 128 to 255 become negative Java bytes
            // but keep their bit pattern, which is what the String conversion needs.
            this.payload[(int) this.receivedLength] = (byte) forwarding_byte;
            ++this.receivedLength;
        }

        long mark_complete = this.GetValue(1); // -------- end mark, the payload is parsed only when it is 0

        // A nonzero mark means more frames follow. The partial payload stays in the fields for the
        // next call, and true is returned unless the copy overflowed.
        if ((mark_complete != 0) || result == false)
        {
            return result;
        }

        // A final frame that leaves the buffer short, for example 650 of 700 bytes, is not parsed.
        // The state is kept, so a later frame with the same id keeps appending to it.
        if (this.receivedLength != this.expectedLength)
        {
            return result;
        }

        try
        {
            // Decodes with the platform default charset, the same charset that getBytes uses in
            // the encoders.
            String reply = new String(this.payload);
            JSONObject jObject = new JSONObject(reply);

            // The boolean from parseResponse is not used here. result therefore stays true
            // whenever the text parses as a JSON object, even if an object inside it fails.
            this.parseResponse(jObject); // decode json message to alan message
        }
        catch (Exception ex)
        {
            // Any parse failure is printed and turned into false. The buffers are not reset; they
            // are replaced only when a frame with a different stream id arrives.
            ex.printStackTrace();
            result = false;
        }
        return result;
    }

    // ----------------- a function to change compressed packet to alan message ---------------------------
    private boolean decodeCompressedFrame()
    {
        // frame = stream id + total size + compression ratio + forwarding size + forwarding bytes + end mark
        long stream_id = this.GetValue(8);

        // Follows the same reassembly rule as decodeJsonFrame, with an extra 8-bit compression
        // ratio. The ratio is read in a stream's first frame and skipped in its continuations.
        if (stream_id != this.lastStreamId)
        {
            this.payload = null;
            this.inflatedPayload = null;
            this.expectedLength = 0;
            this.inflateCapacity = 0;
            this.receivedLength = 0;

            this.lastStreamId = (int) stream_id;
            this.expectedLength = this.GetValue(16); // -------- read total size
            long compressionRatio = this.GetValue(8); // -------- read compression_ratio

            // The formula treats the ratio as compressed size in percent of inflated size. With
            // 400 compressed bytes and a ratio of 25, capacity is 100 * 400 / 25 = 1600 bytes.
            // Integer division rounds down, so 100 bytes at ratio 30 gives 333.
            this.inflateCapacity = (compressionRatio > 0) ? (100 * this.expectedLength) / compressionRatio : 0;
            this.payload = new byte[(int) this.expectedLength];
            // Both buffers are allocated before the ratio is checked. A zero ratio therefore still
            // leaves a zero-length inflate buffer and the new stream id in the fields.
            this.inflatedPayload = new byte[(int) this.inflateCapacity];

            // A ratio of 0 rejects the frame before its forwarding bytes and end mark are read.
            if (compressionRatio <= 0)
            {
                return false;
            }
        }
        else
        {
            this.GetValue(16); // -------- dummy size
            this.GetValue(8); // -------- dummy compression_ration
        }

        long forwarding_size = this.GetValue(16); // -------- read forwardin size
        boolean result = true;

        // Uses the same bounded copy as decodeJsonFrame: bytes beyond the announced total are
        // refused, and the frame reports false.
        for (int i = 0; i < forwarding_size; ++i) // read forwarding bytes
        {
            if (this.receivedLength >= this.expectedLength)
            {
                result = false;
                break;
            }

            long forwarding_byte = this.GetValue(8); // -------- get a byte from queue
            this.payload[(int) this.receivedLength] = (byte) forwarding_byte;
            ++this.receivedLength;
        }

        long mark_complete = this.GetValue(1); // -------- end mark, the payload is parsed only when it is 0

        // As in decodeJsonFrame, a nonzero mark defers all work to a later frame of the same
        // stream.
        if ((mark_complete != 0) || (result == false))
        {
            return result;
        }

        // Inflation starts only when the whole compressed stream is present; a partial stream is
        // never inflated.
        if (this.receivedLength != this.expectedLength)
        {
            return result;
        }

        // A fresh Inflater is used per stream and given the whole compressed payload at once. The
        // default constructor expects zlib-wrapped deflate data.
        Inflater decompresser = new Inflater();
        long resultLength = 0;

        decompresser.setInput(this.payload, 0, (int) this.expectedLength);

        try
        {
            // A single inflate call fills at most inflateCapacity bytes. If the ratio understates
            // the real expansion, the output is cut short and the JSON parse below fails.
            resultLength = decompresser.inflate(this.inflatedPayload);
        }
        catch (DataFormatException e)
        {
            // On malformed data resultLength stays 0, so nothing is parsed and false is returned.
            e.printStackTrace();
            result = false;
        }
        // Releases the native zlib memory. It runs on both paths, because the catch does not
        // return.
        decompresser.end();

        // Zero output covers both a format error and an empty inflated stream. Both skip parsing,
        // and only the error case returns false.
        if (resultLength > 0)
        {
            // Copies exactly resultLength bytes, so the unused tail of inflatedPayload never
            // reaches the String or the JSON parser.
            byte[] inflatedBytes = new byte[(int) resultLength];

            for (int i = 0; i < resultLength; ++i)
            {
                inflatedBytes[i] = this.inflatedPayload[i];
            }
            try
            {
                String decompressedData = new String(inflatedBytes);
                JSONObject jObject = new JSONObject(decompressedData);

                this.parseResponse(jObject); // decode json message to alan message
                // As in the plain path, true is returned once the JSON parses, whatever
                // parseResponse reported.
                return result;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return false;
            }
        }
        return result;
    }

    // ----------------- a function to change error packet to alan message ---------------------------
    private boolean decodeError()
    {
        // An error frame is complete in itself: it carries only a stream id and an error code,
        // with no size field, no end mark and no payload. It overwrites lastStreamId but leaves
        // the reassembly buffers untouched.
        this.lastStreamId = (int) this.GetValue(8); // -------- read streaming_id
        long errorCode = this.GetValue(8, true); // -------- read error_code
        this.connectionError.ErrorCode = (int) errorCode;
        // Reported under code 9999 with the shared connectionError holder, the same code that
        // parseResponse uses for a nonzero ReturnCode.
        this.WriteData(9999, 0, this.connectionError);
        return true;
    }

    // ----------------- a function to choose decoding method by typeCode of json message  ---------------------------
    private boolean parseResponse(JSONObject jObject)
    {
        try
        {
            boolean result = true;

            // The header keys Version, SyncID, UID, ReturnDate and ReturnCode are all required. A
            // missing one throws JSONException into the catch below, so not even the 5000 notice
            // is sent.
            this.connectionData.clear();
            this.connectionData.Version = jObject.getInt("Version");
            this.connectionData.SyncID = jObject.getInt("SyncID");
            this.connectionData.UserID = jObject.getLong("UID");
            this.connectionData.ReturnDate = jObject.getInt("ReturnDate");

            // A ReturnCode of 0 means success. Any other value becomes ReturnCode false and is
            // kept as the error code sent under 9999 below.
            int errorCode = jObject.getInt("ReturnCode");

            if (errorCode == 0)
            {
                this.connectionData.ReturnCode = true;
            }
            else
            {
                this.connectionData.ReturnCode = false;
            }
            // The header is published before the version check, so listeners see the 5000 notice
            // even for a response that is then dropped.
            this.WriteData(5000, 0, this.connectionData);

            // A mismatched Version ends processing with false. No element of ObjectData is parsed,
            // and no 9999 error is sent.
            if (this.connectionData.Version != this.apiVersion)
            {
                return false;
            }

            // An error reply is reported under 9999, but if ObjectData is present, parsing
            // continues, so a failed reply can still deliver objects. If ObjectData is absent or
            // JSON null, the method stops here with true.
            if (this.connectionData.ReturnCode == false)
            {
                this.connectionError.ErrorCode = errorCode;
                this.WriteData(9999, 0, this.connectionError);

                if (jObject.isNull("ObjectData")) return true;
            }

            // In a success reply ObjectData is required; getJSONArray throws otherwise, and the
            // method returns false.
            JSONArray objectData = jObject.getJSONArray("ObjectData");
            int numberOfObject = objectData.length();

            // Elements are handled in array order, and result is overwritten for each one. The
            // returned value therefore reflects only the last element: a failing ObjType 1 element
            // followed by a good ObjType 5 element returns true.
            for (int i = 0; i < numberOfObject; ++i)
            {
                JSONObject jObjectData = objectData.getJSONObject(i);
                int objType = jObjectData.getInt("ObjType");

                // ObjType values match the request codes in OnEncode, plus 10, which has no
                // encoder. An unknown type sets result to false but does not stop the loop.
                switch (objType)
                {
                case 0:
                    result = parseLogin(jObjectData);
                    break;
                case 1:
                    result = parseCurrentPrice(jObjectData);
                    break;
                case 2:
                    result = parseHistoryPrice(jObjectData);
                    break;
                case 3:
                    result = parseForecastPrice(jObjectData);
                    break;
                case 4:
                    result = parseTickerComment(jObjectData);
                    break;
                case 5:
                    result = parseTop10(jObjectData);
                    break;
                case 6:
                    result = parseGlobalMacroForecast(jObjectData);
                    break;
                case 7:
                    result = parseGlobalMacroHistory(jObjectData);
                    break;
                case 8:
                    result = parsePdfLink(jObjectData);
                    break;
                case 9:
                    result = parseServiceDate(jObjectData);
                    break;
                case 10:
                    result = parseMarketForecast(jObjectData);
                    break;
                case 11:
                    result = parsePdfLinkTw(jObjectData);
                    break;
                case 12:
                    // ObjType 12 goes through parseTickerCommentList, which accepts an object that
                    // has no Comment list.
                    result = parseTickerCommentList(jObjectData);
                    break;
                default:
                    result = false;
                    break;
                }
            }
            return result;
        }
        catch (Exception e)
        {
            // Only exceptions from the header keys or from the ObjectData array itself reach this
            // catch. The individual parsers catch their own exceptions and just return false.
            e.printStackTrace();
            return false;
        }
    }

    // ---------------------------------------------------------------- Request encoding implementation -------------------------------------------------------------------------------------------------------------

    // ----------------- request alan message encoder that encode data to packet ---------------------------
    private void encodeLogin(ALAN_REQUEST_LOGIN request)
    {
        // Each encoder follows this sequence: advance syncId, build the envelope with Version,
        // SyncID, UID, Pass, Lang and a one-element ObjectData array, serialize it, then write the
        // header and body. The login entry carries only ObjType 0 and the request's DataCode.
        try
        {
            // ---------------------------------------------------- json type packet --------------------------------------------------------------------

            if (this.syncId >= 0x80)
            {
                // The check runs before the increment, so 128 itself is still used once before the
                // id wraps to 1.
                this.syncId = 1;
            }
            else
            {
                ++this.syncId;
            }

            // Captured once, so the JSON SyncID and the 8-bit stream id in the header carry the
            // same number. The SyncID of the reply ends up in connectionData.SyncID.
            int attachedId = this.syncId;
            JSONObject jobject = new JSONObject();
            JSONArray jArray = new JSONArray();

            jobject.put("Version", apiVersion);
            jobject.put("SyncID", attachedId);
            jobject.put("UID", "");
            jobject.put("Pass", "");
            // Lang comes from the language field, which starts at 0 and is not assigned anywhere
            // in this class.
            jobject.put("Lang", language);

            JSONObject jObjectData = new JSONObject();

            jObjectData.put("ObjType", 0);
            jObjectData.put("DataCode", request.DataCode);
            jArray.put(jObjectData);
            jobject.put("ObjectData", jArray);

            String input = jobject.toString(); // convert JSONObject to a string message
            // getBytes uses the platform default charset, matching the new String calls on the
            // decoding side.
            byte[] output = input.getBytes();

            // ------------------------------------------------- packet header encoding --------------------------------------------------------------------
            // set a specifier
            this.SetValue(0, 4); // 0:json or 1:Compressed json or 10:Error frame
            // set a compresSpec
            this.SetValue(0, 4); // 0:default
            // set a stream id
            this.SetValue(attachedId, 8); // messegad id

            // ------------------------------------------------ packet body encoding ------------------------------------------------------------------------
            for (int i = 0; i < output.length; i++) // set json data
            {
                // Each byte is written as 8 bits. No length field and no end mark follow, so an
                // outgoing frame is only the header nibbles, the stream id and the raw JSON,
                // unlike the framed replies that decodeJsonFrame reads.
                this.SetValue(output[i], 8);// set forward message of 1byte
            }
        }
        catch (Exception e)
        {
            // An exception while building the JSON is printed before any bits are written, because
            // every SetValue call comes after the JSON text is complete.
            e.printStackTrace();
        }
    }

    /**
     * Builds an ObjType 1 request that asks for several tickers in one object: the first
     * request.Count entries of request.Ticker become a JSON array.
     */
    private void encodeCurrentPrice(ALAN_REQUEST_CURRENT_PRICE request)
    {
        try
        {
            if (this.syncId >= 0x80)
            {
                this.syncId = 1;
            }
            else
            {
                ++this.syncId;
            }
            int attachedId = this.syncId;
            JSONObject jobject = new JSONObject();
            JSONArray jArray = new JSONArray();

            jobject.put("Version", apiVersion);
            jobject.put("SyncID", attachedId);
            jobject.put("UID", "");
            jobject.put("Pass", "");
            jobject.put("Lang", language);

            JSONObject jObjectData = new JSONObject();
            JSONArray jArrayTicker = new JSONArray();

            jObjectData.put("ObjType", 1);

            // If Count exceeds the length of Ticker, the loop throws
            // ArrayIndexOutOfBoundsException, which is caught below, and no request is written. A
            // Count of 0 sends an empty Ticker array.
            for (int i = 0; i < request.Count; ++i)
            {
                jArrayTicker.put(request.Ticker[i]);
            }
            jObjectData.put("Ticker", jArrayTicker);

            jArray.put(jObjectData);
            jobject.put("ObjectData", jArray);

            String input = jobject.toString();
            byte[] output = input.getBytes();

            // set a specifier
            this.SetValue(0, 4);
            // set a compresSpec
            this.SetValue(0, 4); // 0:default
            // set a stream id
            this.SetValue(attachedId, 8);

            // Header and body are written exactly as in encodeLogin.
            for (int i = 0; i < output.length; i++)
            {
                this.SetValue(output[i], 8);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ObjType 2 request for one ticker, passing Ticker and StartDate through unchanged.
     * The ObjType 2 reply is handled by parseHistoryPrice.
     */
    private void encodeHistoryPrice(ALAN_REQUEST_HISTORY_PRICE obj)
    {
        try
        {
            if (this.syncId >= 0x80)
            {
                this.syncId = 1;
            }
            else
            {
                ++this.syncId;
            }
            int attachedId = this.syncId;
            JSONObject jobject = new JSONObject();
            JSONArray jArray = new JSONArray();

            jobject.put("Version", apiVersion);
            jobject.put("SyncID", attachedId);
            jobject.put("UID", "");
            jobject.put("Pass", "");
            jobject.put("Lang", language);

            JSONObject jObjectData = new JSONObject();

            jObjectData.put("ObjType", 2);
            // org.json removes a key when put is given null, so a null Ticker leaves the key out
            // of the object.
            jObjectData.put("Ticker", obj.Ticker);
            jObjectData.put("StartDate", obj.StartDate);
            jArray.put(jObjectData);
            jobject.put("ObjectData", jArray);

            String input = jobject.toString();
            byte[] output = input.getBytes();

            // set a specifier
            this.SetValue(0, 4);
            // set a compresSpec
            this.SetValue(0, 4); // 0:default
            // set a stream id
            this.SetValue(attachedId, 8);

            for (int i = 0; i < output.length; i++)
            {
                this.SetValue(output[i], 8);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ObjType 3 request naming a single ticker. The matching ObjType 3 reply is handled
     * by parseForecastPrice and reported under 5400.
     */
    private void encodeForecastPrice(ALAN_REQUEST_FORECAST_PRICE obj)
    {
        try
        {
            if (this.syncId >= 0x80)
            {
                this.syncId = 1;
            }
            else
            {
                ++this.syncId;
            }
            int attachedId = this.syncId;
            JSONObject jobject = new JSONObject();
            JSONArray jArray = new JSONArray();

            jobject.put("Version", apiVersion);
            jobject.put("SyncID", attachedId);
            jobject.put("UID", "");
            jobject.put("Pass", "");
            jobject.put("Lang", language);

            JSONObject jObjectData = new JSONObject();

            jObjectData.put("ObjType", 3);
            jObjectData.put("Ticker", obj.Ticker);
            jArray.put(jObjectData);
            jobject.put("ObjectData", jArray);

            String input = jobject.toString();
            byte[] output = input.getBytes();

                // set a specifier
            this.SetValue(0, 4);
                // set a compresSpec
            this.SetValue(0, 4); // 0:default
                // set a stream id
            this.SetValue(attachedId, 8);

            for (int i = 0; i < output.length; i++)
            {
                // The JSON bytes follow the 8-bit stream id directly, with no size prefix.
                this.SetValue(output[i], 8);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ObjType 4 request for one ticker. The reply goes to parseTickerComment, whose key
     * rules depend on the "overall" markers.
     */
    private void encodeTickerComment(ALAN_REQUEST_TICKER_COMMENT obj)
    {
        try
        {
            if (this.syncId >= 0x80)
            {
                this.syncId = 1;
            }
            else
            {
                ++this.syncId;
            }
            int attachedId = this.syncId;
            JSONObject jobject = new JSONObject();
            JSONArray jArray = new JSONArray();

            jobject.put("Version", apiVersion);
            jobject.put("SyncID", attachedId);
            jobject.put("UID", "");
            jobject.put("Pass", "");
            jobject.put("Lang", language);

            JSONObject jObjectData = new JSONObject();

            jObjectData.put("ObjType", 4);
            jObjectData.put("Ticker", obj.Ticker);
            jArray.put(jObjectData);
            jobject.put("ObjectData", jArray);

            String input = jobject.toString();
            byte[] output = input.getBytes();

                // set a specifier
            this.SetValue(0, 4);
                // set a compresSpec
            this.SetValue(0, 4); // 0:default
                // set a stream id
            this.SetValue(attachedId, 8);

            for (int i = 0; i < output.length; i++)
            {
                this.SetValue(output[i], 8);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ObjType 5 request that passes Type and Factor through. The Type in the reply
     * decides, in parseTop10, whether a Volume key is read.
     */
    private void encodeTop10(ALAN_REQUEST_TOP_10 obj)
    {
        try
        {
            if (this.syncId >= 0x80)
            {
                this.syncId = 1;
            }
            else
            {
                ++this.syncId;
            }
            int attachedId = this.syncId;
            JSONObject jobject = new JSONObject();
            JSONArray jArray = new JSONArray();

            jobject.put("Version", apiVersion);
            jobject.put("SyncID", attachedId);
            jobject.put("UID", "");
            jobject.put("Pass", "");
            jobject.put("Lang", language);

            JSONObject jObjectData = new JSONObject();

            jObjectData.put("ObjType", 5);
            jObjectData.put("Type", obj.Type);
            jObjectData.put("Factor", obj.Factor);
            jArray.put(jObjectData);
            jobject.put("ObjectData", jArray);

            String input = jobject.toString();
            byte[] output = input.getBytes();

                // set a specifier
            this.SetValue(0, 4);
                // set a compresSpec
            this.SetValue(0, 4); // 0:default
                // set a stream id
            this.SetValue(attachedId, 8);

            for (int i = 0; i < output.length; i++)
            {
                this.SetValue(output[i], 8);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ObjType 6 request naming one Series. The reply is parsed by
     * parseGlobalMacroForecast and reported under 5700.
     */
    private void encodeGlobalMacroForecast(ALAN_REQUEST_GLOBAL_MACRO_FORECAST obj)
    {
        try
        {
            if (this.syncId >= 0x80)
            {
                this.syncId = 1;
            }
            else
            {
                ++this.syncId;
            }
            int attachedId = this.syncId;
            JSONObject jobject = new JSONObject();
            JSONArray jArray = new JSONArray();

            jobject.put("Version", apiVersion);
            jobject.put("SyncID", attachedId);
            jobject.put("UID", "");
            jobject.put("Pass", "");
            jobject.put("Lang", language);

            JSONObject jObjectData = new JSONObject();

            jObjectData.put("ObjType", 6);
            jObjectData.put("Series", obj.Series);
            jArray.put(jObjectData);
            jobject.put("ObjectData", jArray);

            String input = jobject.toString();
            byte[] output = input.getBytes();

                // set a specifier
            this.SetValue(0, 4);
                // set a compresSpec
            this.SetValue(0, 4); // 0:default
                // set a stream id
            this.SetValue(attachedId, 8);

            for (int i = 0; i < output.length; i++)
            {
                this.SetValue(output[i], 8);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ObjType 7 request with Series and StartDate. The reply is parsed by
     * parseGlobalMacroHistory, which stores Volume as 0.
     */
    private void encodeGlobalMacroHistory(ALAN_REQUEST_GLOBAL_MACRO_HISTORY obj)
    {
        try
        {
            if (this.syncId >= 0x80)
            {
                this.syncId = 1;
            }
            else
            {
                ++this.syncId;
            }
            int attachedId = this.syncId;
            JSONObject jobject = new JSONObject();
            JSONArray jArray = new JSONArray();

            jobject.put("Version", apiVersion);
            jobject.put("SyncID", attachedId);
            jobject.put("UID", "");
            jobject.put("Pass", "");
            jobject.put("Lang", language);

            JSONObject jObjectData = new JSONObject();

            jObjectData.put("ObjType", 7);
            jObjectData.put("Series", obj.Series);
            jObjectData.put("StartDate", obj.StartDate);
            jArray.put(jObjectData);
            jobject.put("ObjectData", jArray);

            String input = jobject.toString();
            byte[] output = input.getBytes();

                // set a specifier
            this.SetValue(0, 4);
                // set a compresSpec
            this.SetValue(0, 4); // 0:default
                // set a stream id
            this.SetValue(attachedId, 8);

            for (int i = 0; i < output.length; i++)
            {
                this.SetValue(output[i], 8);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ObjType 8 request for one ticker. The reply's Link, Mp3 and Txt are reported under
     * 5900.
     */
    private void encodePdfLink(ALAN_REQUEST_PDF_LINK obj)
    {
        try
        {
            if (this.syncId >= 0x80)
            {
                this.syncId = 1;
            }
            else
            {
                ++this.syncId;
            }
            int attachedId = this.syncId;
            JSONObject jobject = new JSONObject();
            JSONArray jArray = new JSONArray();

            jobject.put("Version", apiVersion);
            jobject.put("SyncID", attachedId);
            jobject.put("UID", "");
            jobject.put("Pass", "");
            jobject.put("Lang", language);

            JSONObject jObjectData = new JSONObject();

            jObjectData.put("ObjType", 8);
            jObjectData.put("Ticker", obj.Ticker);
            jArray.put(jObjectData);
            jobject.put("ObjectData", jArray);

            String input = jobject.toString();
            byte[] output = input.getBytes();

                // set a specifier
            this.SetValue(0, 4);
                // set a compresSpec
            this.SetValue(0, 4); // 0:default
                // set a stream id
            this.SetValue(attachedId, 8);

            for (int i = 0; i < output.length; i++)
            {
                this.SetValue(output[i], 8);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ObjType 9 request that carries nothing beyond ObjType, which is why this encoder
     * takes no argument.
     */
    private void encodeServiceDate()
    {
        try
        {
            if (this.syncId >= 0x80)
            {
                this.syncId = 1;
            }
            else
            {
                ++this.syncId;
            }
            int attachedId = this.syncId;
            JSONObject jobject = new JSONObject();
            JSONArray jArray = new JSONArray();

            jobject.put("Version", apiVersion);
            jobject.put("SyncID", attachedId);
            jobject.put("UID", "");
            jobject.put("Pass", "");
            jobject.put("Lang", language);

            JSONObject jObjectData = new JSONObject();

            jObjectData.put("ObjType", 9);

            jArray.put(jObjectData);
            jobject.put("ObjectData", jArray);

            String input = jobject.toString();
            byte[] output = input.getBytes();

                // set a specifier
            this.SetValue(0, 4);
                // set a compresSpec
            this.SetValue(0, 4); // 0:default
                // set a stream id
            this.SetValue(attachedId, 8);

            for (int i = 0; i < output.length; i++)
            {
                this.SetValue(output[i], 8);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ObjType 11 request with Ticker only. The reply is parsed by parsePdfLinkTw and
     * reported under 7000 rather than 5900.
     */
    private void encodePdfLinkTw(ALAN_REQUEST_PDF_LINK_TW obj)
    {
        try
        {
            if (this.syncId >= 0x80)
            {
                this.syncId = 1;
            }
            else
            {
                ++this.syncId;
            }
            int attachedId = this.syncId;
            JSONObject jobject = new JSONObject();
            JSONArray jArray = new JSONArray();

            jobject.put("Version", apiVersion);
            jobject.put("SyncID", attachedId);
            jobject.put("UID", "");
            jobject.put("Pass", "");
            jobject.put("Lang", language);

            JSONObject jObjectData = new JSONObject();

            jObjectData.put("ObjType", 11);
            jObjectData.put("Ticker", obj.Ticker);
            jArray.put(jObjectData);
            jobject.put("ObjectData", jArray);

            String input = jobject.toString();
            byte[] output = input.getBytes();

                // set a specifier
            this.SetValue(0, 4);
                // set a compresSpec
            this.SetValue(0, 4); // 0:default
                // set a stream id
            this.SetValue(attachedId, 8);

            for (int i = 0; i < output.length; i++)
            {
                this.SetValue(output[i], 8);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ObjType 12 request with no parameters. The reply is a list, delivered element by
     * element through parseTickerCommentTw.
     */
    private void encodeTickerCommentTw()
    {
        try
        {
            if (this.syncId >= 0x80)
            {
                this.syncId = 1;
            }
            else
            {
                ++this.syncId;
            }
            int attachedId = this.syncId;
            JSONObject jobject = new JSONObject();
            JSONArray jArray = new JSONArray();

            jobject.put("Version", apiVersion);
            jobject.put("SyncID", attachedId);
            jobject.put("UID", "");
            jobject.put("Pass", "");
            jobject.put("Lang", language);

            JSONObject jObjectData = new JSONObject();

            jObjectData.put("ObjType", 12);
            jArray.put(jObjectData);
            jobject.put("ObjectData", jArray);

            String input = jobject.toString();
            byte[] output = input.getBytes();

            // set a specifier
            this.SetValue(0, 4);
            // set a compresSpec
            this.SetValue(0, 4); // 0:default
            // set a stream id
            this.SetValue(attachedId, 8);

            for (int i = 0; i < output.length; i++)
            {
                this.SetValue(output[i], 8);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------- Response decoding implementation --------------------------------------------------------------------------------------------

    private boolean parseLogin(JSONObject obj)
    {
        // result starts false, but every path through the try sets it before use. When ETF is
        // absent it becomes true, so a login object with no lists at all returns true.
        boolean result = false;
        boolean completeFlag = false;

        try
        {
            // DataCode is required. The 5100 notice goes out before any list is read, so listeners
            // get it even if a later list fails.
            this.login.clear();
            this.login.DataCode = obj.getInt("DataCode");
            this.WriteData(5100, 0, this.login); // -------- notify login is completed

            // The lists are optional and are processed in the fixed order ETF, Attribute, Ticker,
            // Macro, Global. Each present list overwrites result, so the value returned is that of
            // the last list present.
            if (!obj.isNull("ETF"))
            {
                result = this.parseEtf(obj.getJSONArray("ETF"));
                completeFlag = true;
            }
            else
            {
                result = true;
            }

            if (!obj.isNull("Attribute"))
            {
                result = this.parseAttribute(obj.getJSONArray("Attribute"));
                completeFlag = true;
            }

            if (!obj.isNull("Ticker"))
            {
                result = this.parseTicker(obj.getJSONArray("Ticker"));
                completeFlag = true;
            }

            if (!obj.isNull("Macro"))
            {
                result = this.parseMacro(obj.getJSONArray("Macro"));
                completeFlag = true;
            }

            if (!obj.isNull("Global"))
            {
                result = this.parseGlobal(obj.getJSONArray("Global"));
                completeFlag = true;
            }

            // The 5106 notice, carrying null data, marks the end of the lists. It is sent only
            // when at least one list was present, even if one of them failed.
            if (completeFlag)
            {
                this.WriteData(5106, 0, null);
            }
        }
        catch (Exception e)
        {
            // Reached when DataCode is missing or a present key does not hold an array; the 5100
            // notice may already have been sent by then.
            e.printStackTrace();
            return false;
        }
        return result;
    }

    /**
     * Sends one 5101 notice per element, and each element needs all four keys. When an element
     * fails, the elements before it have already been sent, and false is returned.
     */
    private boolean parseEtf(JSONArray objData)
    {
        try
        {
            int arrayLength = objData.length();

            for (int i = 0; i < arrayLength; ++i)
            {
                JSONObject obj = objData.getJSONObject(i);

                this.etf.clear();
                this.etf.Sector = obj.getString("Sector");
                this.etf.Name = obj.getString("Name");
                this.etf.Type = obj.getString("Type");
                this.etf.Order = obj.getInt("Order");
                this.WriteData(5101, 0, this.etf);
            }
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends one 5102 notice per element, carrying Factor, Attribute and Label. The failure
     * behaviour matches parseEtf.
     */
    private boolean parseAttribute(JSONArray objData)
    {
        try
        {
            int arrayLength = objData.length();

            for (int i = 0; i < arrayLength; ++i)
            {
                JSONObject obj = objData.getJSONObject(i);

                this.attribute.clear();
                this.attribute.Factor = obj.getString("Factor");
                this.attribute.Attribute = obj.getString("Attribute");
                this.attribute.Label = obj.getString("Label");
                this.WriteData(5102, 0, this.attribute);
            }
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads a two-level list. Each outer group has a Type, a Factor string array and a List of
     * tickers, and one 5103 notice is sent per ticker, not per group. Example: two groups with 3
     * and 2 tickers give 5 notices.
     */
    private boolean parseTicker(JSONArray objData)
    {
        try
        {
            int arrayLength = objData.length();

            for (int i = 0; i < arrayLength; ++i)
            {
                JSONObject obj = objData.getJSONObject(i);

                this.ticker.clear();
                this.ticker.Type = obj.getString("Type");

                JSONArray factorArray = obj.getJSONArray("Factor");
                int factorLength = factorArray.length();

                // The Factor array is allocated fresh for each group, sized from the JSON array
                // length; an empty array gives length 0.
                this.ticker.Factor = new String[factorLength];

                for (int j = 0; j < factorLength; ++j)
                {
                    this.ticker.Factor[j] = factorArray.getString(j);
                }

                JSONArray listArray = obj.getJSONArray("List");
                int listLength = listArray.length();

                for (int j = 0; j < listLength; ++j)
                {
                    JSONObject listObj = listArray.getJSONObject(j);

                    // clear() runs once per group and clearTicker() once per ticker, before the
                    // ticker's own fields are set.
                    this.ticker.clearTicker();
                    this.ticker.Ticker = listObj.getString("Ticker");

                    JSONArray sectorArray = listObj.getJSONArray("Sector");
                    int sectorLength = sectorArray.length();

                    // The Sector array is allocated fresh for each ticker, so an earlier ticker's
                    // Sector array is not overwritten in place.
                    this.ticker.Sector = new String[sectorLength];
                    for (int k = 0; k < sectorLength; ++k)
                    {
                        this.ticker.Sector[k] = sectorArray.getString(k);
                    }

                    this.ticker.Company = listObj.getString("Company");
                    this.ticker.Order = listObj.getInt("Order");
                    this.WriteData(5103, 0, this.ticker);
                }
            }
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends one 5104 notice per element, carrying Macro, Label and Order.
     */
    private boolean parseMacro(JSONArray objData)
    {
        try
        {
            int arrayLength = objData.length();

            for (int i = 0; i < arrayLength; ++i)
            {
                JSONObject obj = objData.getJSONObject(i);

                this.macro.clear();
                this.macro.Macro = obj.getString("Macro");
                this.macro.Label = obj.getString("Label");
                this.macro.Order = obj.getInt("Order");
                this.WriteData(5104, 0, this.macro);
            }
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends one 5105 notice per element. Every key, including Freq, is read as a string except
     * Order.
     */
    private boolean parseGlobal(JSONArray objData)
    {
        try
        {
            int arrayLength = objData.length();

            for (int i = 0; i < arrayLength; ++i)
            {
                JSONObject obj = objData.getJSONObject(i);

                this.global.clear();
                this.global.Series = obj.getString("Series");
                this.global.Type = obj.getString("Type");
                this.global.Name = obj.getString("Name");
                this.global.Freq = obj.getString("Freq");
                this.global.Order = obj.getInt("Order");
                this.WriteData(5105, 0, this.global);
            }
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Parses one current-price object into a single 5200 notice. Rank is a nested object that
     * holds both Rank and Overall.
     */
    private boolean parseCurrentPrice(JSONObject obj)
    {
        try
        {
            this.currentPrice.clear();
            this.currentPrice.Ticker = obj.getString("Ticker");
            this.currentPrice.Price = obj.getInt("Price");
            this.currentPrice.UpDown = obj.getInt("UpDown");
            this.currentPrice.Confidence = obj.getInt("Confidence");

            // UpdateTime packs two numbers into one long, with the second in the last six digits:
            // 123456654321 gives Date 123456 and Time 654321.
            long tempTime = obj.getLong("UpdateTime");

            this.currentPrice.Date = (int) (tempTime / 1000000);
            this.currentPrice.Time = (int) (tempTime % 1000000);

            JSONObject rankObj = obj.getJSONObject("Rank");

            this.currentPrice.Rank = rankObj.getInt("Rank");
            this.currentPrice.Overall = rankObj.getInt("Overall");
            this.WriteData(5200, 0, this.currentPrice);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The arrays Price, EPS and ROE are all required. Each is copied into a freshly allocated
     * array with its count, and one 5300 notice covers the whole object.
     */
    private boolean parseHistoryPrice(JSONObject obj)
    {
        try
        {
            this.historyPrice.clear();
            int i, count;

            this.historyPrice.Ticker = obj.getString("Ticker");
            this.historyPrice.Confidence = obj.getInt("Confidence");

            JSONObject rankObj = obj.getJSONObject("Rank");

            this.historyPrice.Rank = rankObj.getInt("Rank");
            this.historyPrice.Overall = rankObj.getInt("Overall");

            JSONArray priceArray = obj.getJSONArray("Price");

            count = priceArray.length();
            this.historyPrice.PriceCount = count;
            // The array length always equals the count, so an empty JSON array yields a
            // zero-length array with count 0, never null.
            this.historyPrice.HisPrice = new STRUCT_HIS_PRICE[this.historyPrice.PriceCount];

            for (i = 0; i < count; ++i)
            {
                this.historyPrice.HisPrice[i] = new STRUCT_HIS_PRICE();

                JSONObject priceObj = priceArray.getJSONObject(i);

                this.historyPrice.HisPrice[i].Date = priceObj.getInt("Date");
                this.historyPrice.HisPrice[i].Price = priceObj.getInt("Price");
                this.historyPrice.HisPrice[i].Volume = priceObj.getInt("Volume");
            }

            JSONArray epsArray = obj.getJSONArray("EPS");

            count = epsArray.length();
            this.historyPrice.EPSCount = count;
            this.historyPrice.HisEPS = new STRUCT_HIS_EPS[this.historyPrice.EPSCount];

            for (i = 0; i < count; ++i)
            {
                this.historyPrice.HisEPS[i] = new STRUCT_HIS_EPS();

                JSONObject epsObj = epsArray.getJSONObject(i);

                this.historyPrice.HisEPS[i].Date = epsObj.getInt("Date");
                // EPS and ROE entries store their value under the key Price, the same key used by
                // price entries.
                this.historyPrice.HisEPS[i].Price = epsObj.getInt("Price");
            }

            JSONArray roeArray = obj.getJSONArray("ROE");

            count = roeArray.length();
            this.historyPrice.ROECount = count;
            this.historyPrice.HisROE = new STRUCT_HIS_ROE[this.historyPrice.ROECount];

            for (i = 0; i < count; ++i)
            {
                this.historyPrice.HisROE[i] = new STRUCT_HIS_ROE();

                JSONObject roeObj = roeArray.getJSONObject(i);

                this.historyPrice.HisROE[i].Date = roeObj.getInt("Date");
                this.historyPrice.HisROE[i].Price = roeObj.getInt("Price");
            }
            // The notice is sent only after all three arrays are read; a missing key anywhere
            // means nothing is sent.
            this.WriteData(5300, 0, this.historyPrice);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Parses one forecast object into a single 5400 notice. Each entry needs Date, Price, Upper
     * and Lower.
     */
    private boolean parseForecastPrice(JSONObject obj)
    {
        try
        {
            this.forecastPrice.clear();

            this.forecastPrice.Ticker = obj.getString("Ticker");
            this.forecastPrice.Confidence = obj.getInt("Confidence");

            JSONObject rankObj = obj.getJSONObject("Rank");

            this.forecastPrice.Rank = rankObj.getInt("Rank");
            this.forecastPrice.Overall = rankObj.getInt("Overall");

            JSONArray forecastArray = obj.getJSONArray("Forecast");
            int count = forecastArray.length();

            this.forecastPrice.ForCount = count;
            this.forecastPrice.Forecast = new STRUCT_FORECAST[this.forecastPrice.ForCount];

            for (int i = 0; i < count; ++i)
            {
                this.forecastPrice.Forecast[i] = new STRUCT_FORECAST();

                JSONObject foreObj = forecastArray.getJSONObject(i);

                this.forecastPrice.Forecast[i].Date = foreObj.getInt("Date");
                this.forecastPrice.Forecast[i].Price = foreObj.getInt("Price");
                this.forecastPrice.Forecast[i].Upper = foreObj.getInt("Upper");
                this.forecastPrice.Forecast[i].Lower = foreObj.getInt("Lower");
            }
            this.WriteData(5400, 0, this.forecastPrice);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Which keys each comment needs depends on whether Factor and Attribute equal "overall",
     * compared case-sensitively. The whole list is sent as one 5500 notice.
     */
    private boolean parseTickerComment(JSONObject obj)
    {
        try
        {
            this.tickerComment.clear();
            this.tickerComment.Ticker = obj.getString("Ticker");
            this.tickerComment.Recommend = obj.getString("Recommend");

            JSONArray commentArray = obj.getJSONArray("Comment");
            int count = commentArray.length();

            this.tickerComment.ComCount = count;
            this.tickerComment.Comment = new STRUCT_COMMENT[this.tickerComment.ComCount];

            for (int i = 0; i < count; ++i)
            {
                this.tickerComment.Comment[i] = new STRUCT_COMMENT();

                JSONObject commentObj = commentArray.getJSONObject(i);

                this.tickerComment.Comment[i].Factor = commentObj.getString("Factor");
                this.tickerComment.Comment[i].Attribute = commentObj.getString("Attribute");
                this.tickerComment.Comment[i].Date = commentObj.getInt("Date");

                // UpdateTime is read only when both Factor and Attribute are "overall", using the
                // same six-digit split as parseCurrentPrice. Otherwise UpDate and UpTime are 0 and
                // the key may be absent.
                if (this.tickerComment.Comment[i].Factor.equals("overall") && this.tickerComment.Comment[i].Attribute.equals("overall"))
                {
                    long tempTime = commentObj.getLong("UpdateTime");

                    this.tickerComment.Comment[i].UpDate = (int) (tempTime / 1000000);
                    this.tickerComment.Comment[i].UpTime = (int) (tempTime % 1000000);
                }
                else
                {
                    this.tickerComment.Comment[i].UpDate = 0;
                    this.tickerComment.Comment[i].UpTime = 0;
                }

                this.tickerComment.Comment[i].Weight = commentObj.getInt("Weight");
                this.tickerComment.Comment[i].Confidence = commentObj.getInt("Confidence");

                // Thumb is read only when neither Factor nor Attribute is "overall"; if either one
                // is, Thumb is 0.
                if (this.tickerComment.Comment[i].Factor.equals("overall") || this.tickerComment.Comment[i].Attribute.equals("overall"))
                {
                    this.tickerComment.Comment[i].Thumb = 0;
                }
                else
                {
                    this.tickerComment.Comment[i].Thumb = commentObj.getInt("Thumb");
                }

                // Comment is read when Factor is "overall" or when neither is. When only Attribute
                // is "overall", Comment becomes an empty string. Example: Factor "value" with
                // Attribute "overall" gives Comment "", Thumb 0 and UpDate 0.
                if (this.tickerComment.Comment[i].Factor.equals("overall"))
                {
                    this.tickerComment.Comment[i].Comment = commentObj.getString("Comment");
                }
                else if (this.tickerComment.Comment[i].Attribute.equals("overall"))
                {
                    this.tickerComment.Comment[i].Comment = "";
                }
                else
                {
                    this.tickerComment.Comment[i].Comment = commentObj.getString("Comment");
                }
            }
            this.WriteData(5500, 0, this.tickerComment);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Parses one ranking object into a single 5600 notice, with one STRUCT_TOP_RANK per element of
     * Rank.
     */
    private boolean parseTop10(JSONObject obj)
    {
        try
        {
            this.top10.clear();
            this.top10.Type = obj.getString("Type");
            this.top10.Factor = obj.getString("Factor");
            this.top10.Date = obj.getInt("Date");

            JSONArray rankArray = obj.getJSONArray("Rank");
            int count = rankArray.length();

            this.top10.TopCount = count;
            this.top10.TopRank = new STRUCT_TOP_RANK[this.top10.TopCount];

            for (int i = 0; i < count; ++i)
            {
                this.top10.TopRank[i] = new STRUCT_TOP_RANK();

                JSONObject rankObj = rankArray.getJSONObject(i);

                this.top10.TopRank[i].Ticker = rankObj.getString("Ticker");
                this.top10.TopRank[i].Rank = rankObj.getInt("Rank");
                this.top10.TopRank[i].Price = rankObj.getInt("Price");

                // Volume is read only when Type is exactly "VOL". For any other type it is set to
                // 0, and entries need no Volume key.
                if (this.top10.Type.equals("VOL"))
                {
                    this.top10.TopRank[i].Volume = rankObj.getInt("Volume");
                }
                else
                {
                    this.top10.TopRank[i].Volume = 0;
                }

                this.top10.TopRank[i].UpDown = rankObj.getInt("UpDown");
                this.top10.TopRank[i].Confidence = rankObj.getInt("Confidence");
            }
            this.WriteData(5600, 0, this.top10);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the same forecast entry layout as parseForecastPrice, plus Series, Date and Comment,
     * and sends one 5700 notice.
     */
    private boolean parseGlobalMacroForecast(JSONObject obj)
    {
        try
        {
            this.globalMacroForecast.clear();
            this.globalMacroForecast.Series = obj.getString("Series");
            this.globalMacroForecast.Date = obj.getInt("Date");
            this.globalMacroForecast.Comment = obj.getString("Comment");

            JSONArray forecastArray = obj.getJSONArray("Forecast");
            int count = forecastArray.length();

            this.globalMacroForecast.ForCount = count;
            this.globalMacroForecast.Forecast = new STRUCT_FORECAST[this.globalMacroForecast.ForCount];

            for (int i = 0; i < count; ++i)
            {
                this.globalMacroForecast.Forecast[i] = new STRUCT_FORECAST();

                JSONObject foreObj = forecastArray.getJSONObject(i);

                this.globalMacroForecast.Forecast[i].Date = foreObj.getInt("Date");
                this.globalMacroForecast.Forecast[i].Price = foreObj.getInt("Price");
                this.globalMacroForecast.Forecast[i].Upper = foreObj.getInt("Upper");
                this.globalMacroForecast.Forecast[i].Lower = foreObj.getInt("Lower");
            }
            this.WriteData(5700, 0, this.globalMacroForecast);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reuses STRUCT_HIS_PRICE for the entries. Volume is set to 0 because these entries carry only
     * Date and Price.
     */
    private boolean parseGlobalMacroHistory(JSONObject obj)
    {
        try
        {
            this.globalMacroHistory.clear();
            this.globalMacroHistory.Series = obj.getString("Series");

            JSONArray priceArray = obj.getJSONArray("Price");
            int count = priceArray.length();

            this.globalMacroHistory.PriceCount = count;
            this.globalMacroHistory.HisPrice = new STRUCT_HIS_PRICE[this.globalMacroHistory.PriceCount];

            for (int i = 0; i < count; ++i)
            {
                this.globalMacroHistory.HisPrice[i] = new STRUCT_HIS_PRICE();

                JSONObject priceObj = priceArray.getJSONObject(i);

                this.globalMacroHistory.HisPrice[i].Date = priceObj.getInt("Date");
                this.globalMacroHistory.HisPrice[i].Price = priceObj.getInt("Price");
                this.globalMacroHistory.HisPrice[i].Volume = 0;
            }
            this.WriteData(5800, 0, this.globalMacroHistory);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies four strings into one 5900 notice. The JSON key "Mp3" fills the MP3 field.
     */
    private boolean parsePdfLink(JSONObject obj)
    {
        try
        {
            this.pdfLink.clear();
            this.pdfLink.Ticker = obj.getString("Ticker");
            this.pdfLink.Link = obj.getString("Link");
            this.pdfLink.MP3 = obj.getString("Mp3");
            this.pdfLink.Txt = obj.getString("Txt");
            this.WriteData(5900, 0, this.pdfLink);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fills three parallel arrays indexed by position, all sized to the Service count, and sends
     * one 6000 notice.
     */
    private boolean parseServiceDate(JSONObject obj)
    {
        try
        {
            this.serviceDate.clear();

            JSONArray serviceArray = obj.getJSONArray("Service");
            int count = serviceArray.length();

            this.serviceDate.Count = count;
            this.serviceDate.Service = new int[count];
            this.serviceDate.Flag = new int[count];
            this.serviceDate.Date = new int[count];

            for (int i = 0; i < count; ++i)
            {
                JSONObject serviceObj = serviceArray.getJSONObject(i);

                this.serviceDate.Service[i] = serviceObj.getInt("Service");

                int flag = serviceObj.getInt("Flag");

                // Flag is normalised: only a value of 1 stays 1, so 0, 2 or -1 all become 0.
                if (flag == 1)
                {
                    this.serviceDate.Flag[i] = 1;
                }
                else
                {
                    this.serviceDate.Flag[i] = 0;
                }
                this.serviceDate.Date[i] = serviceObj.getInt("Date");
            }
            this.WriteData(6000, 0, this.serviceDate);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the MP4 string and a comment list into one 6100 notice. No encoder in this class sends
     * ObjType 10.
     */
    private boolean parseMarketForecast(JSONObject obj)
    {
        try
        {
            this.marketForecast.clear();
            this.marketForecast.MP4 = obj.getString("MP4");

            JSONArray commentArray = obj.getJSONArray("Comment");
            int count = commentArray.length();

            this.marketForecast.Count = count;
            this.marketForecast.Comment = new STRUCT_MARKET_COMMENT[this.marketForecast.Count];

            for (int i = 0; i < count; ++i)
            {
                this.marketForecast.Comment[i] = new STRUCT_MARKET_COMMENT();

                JSONObject commentObj = commentArray.getJSONObject(i);

                this.marketForecast.Comment[i].Ticker = commentObj.getString("Ticker");
                this.marketForecast.Comment[i].Type = commentObj.getInt("Type");
                this.marketForecast.Comment[i].Comment = commentObj.getString("Comment");
            }
            this.WriteData(6100, 0, this.marketForecast);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the same keys as parsePdfLink into its own holder and reports them under 7000.
     */
    private boolean parsePdfLinkTw(JSONObject obj)
    {
        try
        {
            this.pdfLinkTw.clear();
            this.pdfLinkTw.Ticker = obj.getString("Ticker");
            this.pdfLinkTw.Link = obj.getString("Link");
            this.pdfLinkTw.MP3 = obj.getString("Mp3");
            this.pdfLinkTw.Txt = obj.getString("Txt");
            this.WriteData(7000, 0, this.pdfLinkTw);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    // ----------------------------------------------------------------------------------------------

    private boolean parseTickerCommentList(JSONObject obj)
    {
        // A missing or JSON-null Comment key returns true and sends no 7001 notice at all, not
        // even the end marker.
        boolean result = true;

        try
        {
            if (!obj.isNull("Comment"))
            {
                // Returns the result of the list parse unchanged.
                result = parseTickerCommentTw(obj.getJSONArray("Comment"));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Sends one 7001 notice per element and then a terminator. The first element is flagged with
     * ClearAll, and the terminator is flagged with EndFlag.
     */
    private boolean parseTickerCommentTw(JSONArray objData)
    {
        try
        {
            int arrayLength = objData.length();

            for (int i = 0; i < arrayLength; ++i)
            {
                JSONObject obj = objData.getJSONObject(i);

                this.tickerCommentTw.clear();

                // Only the first element has ClearAll set, which lets a receiver tell where a new
                // list begins.
                if (i == 0)
                {
                    this.tickerCommentTw.ClearAll = true;
                }
                else
                {
                    this.tickerCommentTw.ClearAll = false;
                }

                this.tickerCommentTw.Ticker = obj.getString("Ticker");

                long tempTime = obj.getLong("UpdateTime");

                // This split uses four digits, unlike the six in parseCurrentPrice: 12345678 gives
                // UpDate 1234 and UpTime 5678.
                this.tickerCommentTw.UpDate = (int) (tempTime / 10000);
                this.tickerCommentTw.UpTime = (int) (tempTime % 10000);

                this.tickerCommentTw.Trend = obj.getInt("Trend");
                this.tickerCommentTw.Thumb = obj.getInt("Thumb");
                this.tickerCommentTw.Rank = obj.getInt("Rank");
                this.tickerCommentTw.Comment = obj.getString("Comment");
                this.WriteData(7001, 0, this.tickerCommentTw);
            }
            // After the loop, a cleared holder with EndFlag set is sent under 7001. For an empty
            // array this terminator is the only notice, and an exception partway through the list
            // means no terminator is sent.
            this.tickerCommentTw.clear();
            this.tickerCommentTw.EndFlag = true;
            this.WriteData(7001, 0, this.tickerCommentTw);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
