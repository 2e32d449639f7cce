/*
 * Holds the parsed parts of one ad: ids and text, lists of impression, click, error and tracking
 * URLs, tracking events, creatives and media files. Setters and add methods fill it, and getters
 * return the live lists, so changes a caller makes affect the ad itself. findTrackingEvents
 * selects events by name, and expandErrorUrls inserts an ErrorCode's code into the error URLs.
 * TrackingEvent and Creative are inner classes, so each instance is tied to the VastAd that
 * created it through addTrackingEvent or addCreative.
 */
package pelvarix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VastAd {

  public String adId = null;
  public String adTitle = null;
  /**
   * The lists start empty rather than null, so getters and helpers can iterate without checks.
   */
  public List<String> impressionUrls = new ArrayList<>();
  public List<String> clickUrls = new ArrayList<>();
  public List<String> errorUrls = new ArrayList<>();
  public List<String> trackingUrls = new ArrayList<>();
  public List<TrackingEvent> trackingEvents = new ArrayList<>();
  public String adSystem = null;
  public String description = null;
  public List<Creative> creatives = new ArrayList<>();
  public List<VerificationResource> mediaFiles = new ArrayList<>();


  public class TrackingEvent {
    public String event;
    public String offset;
    public String url;

    public TrackingEvent(String event, String offset, String url) {
      this.event = event;
      this.offset = offset;
      this.url = url;
    }
    public String getUrl() {
      return this.url;
    }

    public static String getEvent(TrackingEvent e) {
      return e.event;
    }

    @Override
    public String toString() {
      // A null or empty offset or url is left out: event "start" with offset "" and url "" gives
      // "event:start", and an offset of "5" adds "|offset:5".
      return "event:" + event +
              ((null == offset || offset.isEmpty()) ? "" : "|offset:" + offset) +
              ((null == url || url.isEmpty()) ? "" : "|url:" + url);
    }
  }

  public class Creative {
    public String url;

    public Creative(String type, String width, String height, String url, String duration) {
      this.url = url;
    }

    public String getUrl() {
      return this.url;
    }
  }

  // Helpers

  public List<TrackingEvent> findTrackingEvents(String event) {
    List<TrackingEvent> check = new ArrayList<>();
    for (Iterator<TrackingEvent> iterator = trackingEvents.iterator(); iterator.hasNext(); ) {
      TrackingEvent e = iterator.next();
      // Matching uses exact, case-sensitive string equality; the result is a new list in insertion
      // order, empty when nothing matches.
      if (TrackingEvent.getEvent(e).equals(event)) {
        check.add(e);
      }
    }

    return check;
  }

  public List<String> expandErrorUrls(ErrorCode error) {
    List<String> result = new ArrayList<>();
    for (Iterator<String> iterator = errorUrls.iterator(); iterator.hasNext(); ) {
      String url = iterator.next();
      // Every "[ERRORCODE]" token is replaced: "e?c=[ERRORCODE]" with MEDIA_FILE_NOT_FOUND becomes
      // "e?c=401", and a URL without the token is copied unchanged.
      result.add(url.replace("[ERRORCODE]", error.getCode()));
    }
    return result;
  }

  // Setters

  public void setAdId(String adId) {
    this.adId = adId;
  }

  public void setAdTitle(String adTitle) {
    this.adTitle = adTitle;
  }

  public void setAdSystem(String adSystem) {
    this.adSystem = adSystem;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  // Does nothing.
  public void setAdParameters(String adParameters) {
  }

  // Adders

  public void addTrackingUrl(String url) {
    trackingUrls.add(url);
  }

  public void addClickUrl(String url) {
    clickUrls.add(url);
  }

  public void addImpressionUrl(String url) {
    impressionUrls.add(url);
  }

  public void addErrorUrl(String url) {
    errorUrls.add(url);
  }

  public void addMediaFile(VerificationResource s) {
    // A null resource is skipped rather than added.
    if (s != null) {
      mediaFiles.add(s);
    }
  }

  /**
   * Returns the stored event, so a caller can change it after adding; the list holds that same
   * object.
   */
  public TrackingEvent addTrackingEvent(String event, String offset, String url) {
    TrackingEvent e = new TrackingEvent(event, offset, url);
    trackingEvents.add(e);
    return e;
  }

  public Creative addCreative(String type, String width, String height, String url, String duration) {
    Creative c = new Creative(type, width, height, url, duration);
    creatives.add(c);
    return c;
  }

  // Checkers

  public boolean hasImpressionUrl(String url) {
    // Uses String equality, so only an exact match counts.
    return impressionUrls.contains(url);
  }

  // Getters
  public String getAdId() {
    return adId;
  }

  // Does nothing.
  public void reset() {
  }

  public String getAdTitle() {
    return adTitle;
  }

  public String getAdSystem() {
    return adSystem;
  }

  public String getDescription() {
    return description;
  }

  public int getImpressionCount() {
    // Duplicates are counted, because impressionUrls is a list that accepts repeated adds.
    return impressionUrls.size();
  }

  public List<String> getClickUrls() {
    return clickUrls;
  }

  @Deprecated
  public List<String> getErrorUrls() {
    return errorUrls;
  }

  public List<String> getTrackingUrls() {
    return trackingUrls;
  }

  public List<TrackingEvent> getTrackingEvents() {
    return trackingEvents;
  }

  public VerificationResource getFirstMediaFile() {
    // Returns null instead of throwing when no media file was added.
    return mediaFiles.size() >= 1 ? mediaFiles.get(0) : null;
  }

  public List<VerificationResource> getMediaFiles() {
    return mediaFiles;
  }

  public Creative getFirstCreative() {
    // Null when the list is empty or the field has been set to null.
    return null == creatives || creatives.size() <= 0 ? null : creatives.get(0);
  }

  public List<Creative> getCreatives() {
    return this.creatives;
  }

  /**
   * Each constant carries its numeric code as a string, which expandErrorUrls substitutes into
   * error URLs.
   */
  public enum ErrorCode {

    XML_PARSE_ERROR("100"),
    SCHEMA_VALIDATION_ERROR("101"),
    VERSION_NOT_SUPPORTED("102"),

    TRAFFICKING_ERROR("200"),
    DIFFERENT_LINEARITY_ERROR("201"),
    DURATION_NOT_MATCH("202"),
    SIZE_NOT_MATCH("203"),

    GENERAL_WRAPPER_ERROR("300"),
    WRAPPER_TIMEOUT("301"),
    WRAPPER_LIMIT_REACHED("302"),
    NO_AD_RESPONSE_AFTER_WRAPPERS("303"),

    GENERAL_LINEAR_ERROR("400"),
    MEDIA_FILE_NOT_FOUND("401"),
    MEDIA_FILE_TIMEOUT("402"),
    MEDIA_FILE_SPEC_NOT_SUPPORTED("403"),
    MEDIA_FILE_NOT_SUPPORTED_RUNTIME("405"),

    GENERAL_NON_LINEAR_ADS_ERROR("500"),
    CREATIVE_DIMENSION_NOT_ALIGN("501"),
    UNABLE_FETCH_NON_LINEAR_ADs("502"),
    CANNOT_FIND_SUPPORTED_NON_LINEAR_RESOURCE("503"),

    GENERAL_COMPANION_ERROR("600"),
    UNABLE_DISPLAY_COMPANION_CUZ_CREATIVE_NOT_FIT("601"),
    UNABLE_DISPLAY_REQUIRED_COMPANION("602"),
    UNABLE_FETCH_COMPANION("603"),
    CANNOT_FIND_SUPPORTED_COMPANION("604"),

    UNDEFINED_ERROR("900"),
    GENERAL_VPAID_ERROR("901");

    public String code;

    ErrorCode(String code) {
      this.code = code;
    }

    public String getCode() {
      return code;
    }
  }



}
