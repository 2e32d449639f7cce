/*
 * Wraps one shared TextToSpeech engine, built once from the first context passed to getInstance.
 * When the engine reports it, Taiwan Chinese is selected, and engine progress is forwarded to a
 * single static SpeechCallback as event 0 for start, 1 for done and 2 for error. speak queues text
 * behind anything already playing; if the engine rejects it, an error for that utterance is
 * reported five seconds later. If the engine cannot be created, speak and stop do nothing.
 */
package com.syronex.ui.stockpage;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;

public class SpeechManager {
	private TextToSpeech tts;
	private static Handler mainHandler = new Handler();
	private static SpeechManager instance;

	private SpeechManager(Context context) {
		initTts(context);
	}

	/**
	 * The callback is static, so each setCallback replaces the listener for every caller.
	 */
	private static SpeechCallback callback;

	public interface SpeechCallback {
		void onSpeechEvent(String utteranceId, int event);
	}

	public void setCallback(SpeechCallback listener) {
		callback = listener;
	}

	public static synchronized SpeechManager getInstance(Context context) {
		if (instance == null) {
			instance = new SpeechManager(context);
		}
		return instance;
	}

	private void initTts(Context context) {
		if (tts == null) {
			try {
				tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
					public void onInit(int status) {
						// Initialisation finishes asynchronously. The locale is set only when it
						// succeeds and the country variant is available, otherwise the engine
						// default stays.
						if (status == TextToSpeech.SUCCESS) {
							Locale locale = Locale.TAIWAN;
							if (tts.isLanguageAvailable(locale) == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
								tts.setLanguage(locale);
							}
						}
					}
				});
			} catch (IllegalArgumentException e) {
				tts = null;
			} catch (Exception e) {
				tts = null;
			}
		}

		// The progress listener exists only from API 15, so older devices never receive callback
		// events from the engine.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && tts != null) {
			tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				public void onStart(String utteranceId) {
					if (callback != null) {
						callback.onSpeechEvent(utteranceId, 0);
					}
				}

				public void onDone(String utteranceId) {
					if (callback != null) {
						callback.onSpeechEvent(utteranceId, 1);
					}
				}

				public void onError(String utteranceId) {
					if (callback != null) {
						callback.onSpeechEvent(utteranceId, 2);
					}
				}
			});
		}

		if (tts != null) {
			tts.setSpeechRate(1.0F);
		}

	}

	public void speak(String text, final String utteranceId) {
		if (tts == null) {
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);

		// QUEUE_ADD appends the text behind any utterance still playing instead of cutting it off.
		int result = tts.speak(text, TextToSpeech.QUEUE_ADD, params);
		if (result != TextToSpeech.SUCCESS) {
			// A rejected request still ends in an error event, so callers waiting on the callback
			// are released after 5000 ms.
			mainHandler.postDelayed(new Runnable() {
				public void run() {
					if (callback != null) {
						callback.onSpeechEvent(utteranceId, 2);
					}
				}
			}, 5000L);
		}
	}

	public void stop() {
		if (tts != null) {
			try {
				tts.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
