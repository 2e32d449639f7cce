package pelvarix;

import android.os.Build;
import android.text.format.Time;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Bridges OkHttp and the WebView CookieManager so that HTTP requests and WebViews share one cookie
 * store. Cookies are read back by parsing CookieManager's header string.
 */
public final class WebViewCookieJar implements CookieJar {

  /**
   * These are the lengths of "secure" and "httponly", used to compare attribute prefixes without
   * regard to case.
   */
  public static final int secureLength = 6;
  public static final int httpOnlyLength = 8;

  public static final String[] publicSuffixes = {
          "ac", "co", "com", "ed", "edu", "go", "gouv", "gov", "info", "lg", "ne", "net", "or", "org"
  };

  static {
    // Sorted once here because parseCookies looks entries up with binarySearch, which needs sorted
    // input.
    Arrays.sort(publicSuffixes);
  }

  @Override
  public List<Cookie> loadForRequest(HttpUrl url) {
    Logger.debug("VponCookieJar", " ------->>CookieManager -> Cookie Store URL:" + url);
    List<Cookie> cookies = new ArrayList<Cookie>();
    CookieManager cookieManager = null;
    cookieManager = CookieManager.getInstance();

    if (cookieManager != null) {
      // url.host() serves both as the lookup key and as the host for the parsed cookies. The path is
      // always "/", since the header string carries no path.
      String cookie = cookieManager.getCookie(url.host());
      if (cookie != null && !cookie.isEmpty()) {
        cookies = parseCookies(url.host(), "/", cookie);
      }
    }
    return cookies;
  }

  @Override
  public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    Logger.debug("VponCookieJar", " ------->>Cookie Store -> CookieManager  URL:" + url);
    for (Cookie cookie : cookies ) {
      Cookie c = cookie;
      String domain = url.host();
      // A "Pelvarix-Guid" cookie whose domain() contains one of two fixed domains is stored under that
      // domain, rebuilt with that shared domain and a root path. Every other cookie is stored under
      // url.host() as c.toString() of the received cookie.
      if(c.name().equals("Pelvarix-Guid")) {
        Cookie.Builder builder = new Cookie.Builder();
        builder.name("Pelvarix-Guid").value(c.value()).path("/");
        if(c.domain().contains(".media-one.example")) {
          builder.domain("media-one.example");
          domain = ".media-one.example";
          c = builder.build();
        }
        else if(c.domain().contains(".media-two.example")) {
          builder.domain("media-two.example");
          domain = ".media-two.example";
          c = builder.build();
        }
      }
      if(!domain.isEmpty()) CookieManager.getInstance ().setCookie(domain, c.toString());
      // CookieSyncManager is needed to persist writes only before Lollipop.
      if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
        CookieSyncManager.getInstance().sync();
      }
    }
  }

  /**
   * Parses a Cookie-header string for the given host and path. "a=1; flag" gives a="1" and
   * flag="". A cookie whose domain attribute was rejected is dropped.
   */
  public final ArrayList<Cookie> parseCookies(String host, String path, String header) {
    String hdr;
    int i;

    ArrayList<Cookie> cookieDB = new ArrayList<Cookie>();
    i = 0;
    hdr = header;

    /* loop over all cookies */
    for (i = 0; i >= 0 && i < hdr.length(); ) {
      int end, eq;
      String name, value, lc;
      /* i points to start of record; skip leading spaces */
      if (hdr.charAt (i) == ' ') {
        i++;
        continue;
      }

      Cookie cookie;
      end = hdr.indexOf (';', i);
      eq = hdr.indexOf ('=', i);

      Cookie.Builder builder = new Cookie.Builder();
      boolean rejected = false;
      builder.domain(host);
      builder.path(path);

      // A ';' before the first '=', or no '=' at all, means the cookie has a name only.
      if ((end != -1 && end < eq) || eq == -1) {
        /* a cookie without a "=" gets an empty value */
        if (end == -1)
          end = hdr.length ();
        name = hdr.substring (i, end);
        i = end;
        builder.name(name);
        builder.value("");
      } else {
        name = hdr.substring (i, eq);

         /* name of cookie */
        // a quoted value ends at the first semicolon after its closing quote
        end = i;
        if (eq < hdr.length () - 1 && hdr.charAt (eq + 1) == '"') {
          // An unclosed quote stops all parsing; cookies already parsed are kept.
          end = hdr.indexOf ('"', eq + 2);
          if (end == -1)
            break;          /* invalid cookie */
        }
        end = hdr.indexOf (';', end);
        if (end == -1) {
          end = hdr.length ();
        }
        // Values are capped at 4096 characters.
        if (end - eq > 4096) {
          /* cookie value too long, truncate it */
          value = hdr.substring (eq + 1, eq + 1 + 4096);
        } else if (end == eq + 1 ||
                end < eq) {
          /* empty value ? */
          value = "";
        } else
          value = hdr.substring (eq + 1, end);  /* value of cookie */

        i = end;

        builder.name(name);
        builder.value(value);
      }

      for (; i >= 0 && i < hdr.length (); ) {
        if (hdr.charAt (i) != ' ' &&
                hdr.charAt (i) != ';' // skip linear whitespace and semicolons
                ) {
          /* a "," starts the next cookie */
          if (hdr.charAt (i) == ',') {
            i += 1;
            break;
          }
          int pos = hdr.length() - i;
          if (pos >= secureLength &&
                  hdr.substring(i, i + secureLength).equalsIgnoreCase("secure"))
          {
            i += secureLength;
            builder.secure();

            if (i == hdr.length ()) {
              break;
            }

            if (hdr.charAt (i) != '=') {
              continue;
            }
          }
          else if (pos >= httpOnlyLength &&
                  hdr.substring(i, i + httpOnlyLength).equalsIgnoreCase("httponly"))
          {
            /* HttpOnly is skipped and not stored */
            i += httpOnlyLength;
            if (i == hdr.length ()) {
              break;
            }
            if (hdr.charAt (i) != '=') {
              continue;
            }
          } else {
            /* search for a key name key */
            eq = hdr.indexOf ('=', i);
            if (eq > 0) {
              name = hdr.substring (i, eq);
              lc = name.toLowerCase ();
              /* any other name starts the next cookie: CookieManager joins its cookies with "; " */
              if (!lc.equals ("expires") && !lc.equals ("max-age") && !lc.equals ("path") && !lc.equals ("domain"))
                break;
              if (lc.equals ("expires")) {
                int comma = hdr.indexOf (',', eq);
                /* skip a comma that follows the weekday of the date,
                 * ex: Wdy, DD Mmm YYYY
                 */
                if (comma != -1 && comma - eq <= 10) {
                  comma += 1;
                  i = comma;
                }
              }
              // A comma ends an attribute just as a semicolon does. Without the weekday skip
              // above, "expires=Sun, 31 Oct 2010 06:50:17 GMT" would end at "Sun".
              int semi = hdr.indexOf (';', i);
              /* a , can occur in the RFC-850 format for expires */
              int comma = hdr.indexOf (',', i);
              if (semi == -1 && comma == -1) {
                /* last attribute */
                semi = hdr.length ();
              } else if (semi != -1) {
                if (comma != -1)
                  semi = Math.min (semi, comma);
              } else {
                semi = comma;
              }
              end = semi;
              // Leaving i on a comma lets the loop see it and start the next cookie.
              i = end;
              value = hdr.substring (eq + 1, end);
              if (value.length () > 2 &&
                      value.charAt (0) == '"') {
                /* don't save the quotes */
                int thisEnd = value.indexOf ('"', 1);
                if (thisEnd > 0) {
                  value = value.substring (1, thisEnd);
                }
              }

              switch (lc) {
                case "expires":
                  try {
                    builder.expiresAt(parseDate(value));
                  } catch (IllegalArgumentException e) {
                    Logger.warn("VponCookieJar", "illegal format for expires: " + value);
                  }
                  break;
                case "max-age":
                  try {
                    long seconds = Long.parseLong(value);
                    // "3600" expires 3,600,000 ms after now. Zero or a negative value gives a time
                    // already passed.
                    builder.expiresAt(System.currentTimeMillis() + seconds * 1000L);
                  } catch (NumberFormatException e) {
                    Logger.warn("VponCookieJar", "illegal format for max-age: " + value);
                  }
                  break;
                case "path":
                  // An empty or relative path keeps the path set earlier.
                  if (value.startsWith("/")) {
                    builder.path(value);
                  }
                  break;
                case "domain":
                  int lastDot = value.lastIndexOf('.');
                  // A value like ".com", whose only dot is the leading one, is rejected.
                  if (lastDot == 0) {
                    rejected = true;
                    break;
                  }

                  try {
                    /* Don't allow an IP address, as it's not a
                     * sub-domain. */
                    Integer.parseInt(value.substring(lastDot + 1));
                    /* We make an exception for when we get the
                     * domain given back to us exactly: */
                    if (!value.equals(host)) {
                      /* reject */
                      rejected = true;
                      // A numeric last label equal to host sets nothing here, so the host set at
                      // the start stays.
                      break;
                    }
                  } catch (NumberFormatException nfe) {
                    /* value from cookie */
                    String lcDomain = value.toLowerCase();
                    if (lcDomain.charAt(0) != '.') {
                      /* normalized lc-domain = "." lc-domain */
                      lcDomain = "." + lcDomain;
                      lastDot++;
                    }
                    // ignoring the leading '.', the host has to end with the domain
                    if (!host.endsWith(lcDomain.substring(1))) {
                      /* no, doesn't have it as a suffix at all */
                      rejected = true;
                      break;
                    }
                    int lcDomainLen = lcDomain.length();
                    int hostLen = host.length();
                    if (hostLen > (lcDomainLen - 1) &&
                            host.charAt(hostLen-lcDomainLen) != '.') {
                      /* E.g: no cookie for .bar.com for a host foobar.com */
                      rejected = true;
                      break;
                    }
                    // For "co.uk", lastDot is 2, the normalized ".co.uk" has length 6 and lastDot
                    // becomes 3. Since 6 == 3+3 and "co" is in publicSuffixes, it is rejected.
                    // ".example.uk" has length 11, is outside 6–8 and passes.
                    if (lcDomainLen == lastDot + 3 &&
                            lcDomainLen >= 6 && lcDomainLen <= 8) {
                      /* reject a generic second-level domain under a
                       * 2 letter country TLD, e.g: domain=.co.uk */
                      String ldotstr = lcDomain.substring(1, lastDot);
                      if (java.util.Arrays.binarySearch(publicSuffixes, ldotstr) >= 0) {
                        rejected = true;
                        break;
                      }
                    }

                    // OkHttp keeps a domain cookie's domain without the leading dot.
                    builder.domain(lcDomain.substring(1));
                    rejected = false;
                  }
                  break;
                default:
                  /* unrecognized */
              }
            } else {
              /* no "=" left: the rest is a cookie without a value */
              break;
            }
            continue;
          }
        }
        i++;
      }
      cookie = builder.build();
      if(!rejected) {
        cookieDB.add(cookie);
      }
    }
    return cookieDB;
  }

  /**
   * Takes one or two digits, as both date patterns guarantee; "07" gives 7.
   */
  public static int parseDayOfMonth(String v) {
    if (v.length() == 2) {
      return (v.charAt(0) - '0') * 10 + (v.charAt(1) - '0');
    }

    return v.charAt(0) - '0';
  }

  /**
   * Reads only the first three letters, ignoring case, so "Oct" and "October" give the same
   * result. Returns a zero-based month index 0–11 and throws IllegalArgumentException otherwise;
   * the expires handler catches and logs it.
   */
  public static int parseMonth(String s) {
    char ch0 = Character.toLowerCase(s.charAt(0));
    char ch1 = Character.toLowerCase(s.charAt(1));
    char ch2 = Character.toLowerCase(s.charAt(2));
    switch (ch0 + ch1 + ch2 - 291) {
      case 22: return 0;
      case 10: return 1;
      case 29: return 2;
      case 32: return 3;
      case 36: return 4;
      case 42: return 5;
      case 40: return 6;
      case 26: return 7;
      case 37: return 8;
      case  9: return 11;
      case 35: return 9;
      case 48: return 10;
    }
    throw new IllegalArgumentException();
  }

  public static class TimeOfDay {

    public int hour;

    public int minute;

    public int second;

    public TimeOfDay(int hour, int minute, int second) {
      this.hour = hour;
      this.minute = minute;
      this.second = second;
    }
  }

  /**
   * Expects H:MM:SS or HH:MM:SS, as the date patterns enforce; "6:50:17" gives 6, 50, 17.
   */
  public static TimeOfDay parseTimeOfDay(String v) {
    int offset = 0;
    int hour = v.charAt(offset++) - '0';
    if (v.charAt(offset) != ':') {
      hour = hour * 10 + (v.charAt(offset++) - '0');
    }
    offset ++;
    int minute = (v.charAt(offset++) - '0') * 10 + (v.charAt(offset++) - '0');
    offset ++;

    int second = (v.charAt(offset++) - '0') * 10 + (v.charAt(offset++) - '0');

    return new TimeOfDay(hour, minute, second);
  }

  public static int parseYear(String v) {
    // Two-digit years pivot at 70, so "95" gives 1995 and "10" gives 2010. Three digits add 1900,
    // so "110" gives 2010.
    if (v.length() == 2) {
      int year = (v.charAt(0) - '0') * 10 + (v.charAt(1) - '0');
      if (year >= 70) {
        year += 1900;
      } else {
        year += 2000;
      }
      return year;
    }

    if (v.length() == 3) {
      return (v.charAt(0) - '0') * 100
              + (v.charAt(1) - '0') * 10 + (v.charAt(2) - '0') + 1900;
    }

    if (v.length() == 4) {
      return (v.charAt(0) - '0') * 1000 + (v.charAt(1) - '0') * 100
              + (v.charAt(2) - '0') * 10 + (v.charAt(3) - '0');
    }

    // Never reached from parseDate, whose patterns capture only 2 to 4 digits.
    return 1970;
  }

  /**
   * Dashes or spaces as separators and a 2–4 digit year also admit RFC 850 dates such as "Sunday,
   * 31-Oct-10 06:50:17 GMT". find() tolerates the weekday prefix and the trailing zone.
   */
  public static final Pattern rfc1123DatePattern =
          Pattern.compile("([0-9]{1,2})[- ]([A-Za-z]{3,9})[- ]([0-9]{2,4})[ ]"
                  + "([0-9]{1,2}:[0-9][0-9]:[0-9][0-9])");

  /**
   * A space is required before the month, as after the weekday in "Sun Oct 31 06:50:17 2010". The
   * [ ]+ lets a padded day such as "Oct  1" match.
   */
  public static final Pattern asctimeDatePattern =
          Pattern.compile("[ ]([A-Za-z]{3,9})[ ]+([0-9]{1,2})[ ]"
                  + "([0-9]{1,2}:[0-9][0-9]:[0-9][0-9])[ ]([0-9]{2,4})");

  public static long parseDate(String dateString) throws IllegalArgumentException {
    TimeOfDay timeOfDay;
    int date;
    int month;
    int year;

    Matcher rfc1123Matcher = rfc1123DatePattern.matcher(dateString);
    if (rfc1123Matcher.find()) {
      /*
       * RFC 1123 - Sun, 31 Oct 2010 06:50:17 GMT
       *            may be one or two digits
       */
      date = parseDayOfMonth(rfc1123Matcher.group(1));
      month = parseMonth(rfc1123Matcher.group(2));
      year = parseYear(rfc1123Matcher.group(3));
      timeOfDay = parseTimeOfDay(rfc1123Matcher.group(4));
    } else {
      Matcher asctimeMatcher = asctimeDatePattern.matcher(dateString);
      if (asctimeMatcher.find()) {
        /* asctime - Sun Oct 31 06:50:17 2010
         *           Can be either one or two digits for day of month
         */
        month = parseMonth(asctimeMatcher.group(1));
        date = parseDayOfMonth(asctimeMatcher.group(2));
        timeOfDay = parseTimeOfDay(asctimeMatcher.group(3));
        year = parseYear(asctimeMatcher.group(4));
      } else {
        throw new IllegalArgumentException();
      }
    }

    // Any year from 2038 on becomes 1 January 2038, keeping the parsed time of day.
    if (year >= 2038) {
      year = 2038;
      month = 0;
      date = 1;
    }

    // Fields are taken as UTC; any zone text in the header is ignored.
    Time time = new Time(Time.TIMEZONE_UTC);
    time.set(timeOfDay.second, timeOfDay.minute, timeOfDay.hour, date, month, year);
    return time.toMillis(false);
  }
}
