package pelvarix;

/**
 * Requests one ad unit's ads and holds the response.
 */
public interface AdController {
    void requestAd(String requestUrl, RequestCallback callback);

    void doAdRequest(AdRequest adRequest, RequestCallback callback);

    void setResponse(Object response);

    Object getAdResponse();

    void onDetach();

    /** Receives the answer of an ad request. */
    interface RequestCallback {
    }
}
