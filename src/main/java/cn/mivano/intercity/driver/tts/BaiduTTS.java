// Stand-in for the Baidu speech SDK (not served): speaks through Android's TextToSpeech.
package cn.mivano.intercity.driver.tts;

import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.mivano.intercity.driver.app.AppContext;

/** Speaks prompts aloud; the engine is created on first use with the application context. */
public class BaiduTTS {

    private static TextToSpeech tts;
    private static boolean ready;
    /** Text asked for before the engine reported ready, spoken once it does. */
    private static final List<String> pending = new ArrayList<>();

    public static synchronized void speak(String text) {
        if (text == null || text.length() == 0) return;
        if (ready) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
            return;
        }
        pending.add(text);
        if (tts == null) {
            AppContext context = AppContext.getInstance();
            if (context == null) return;
            tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    onEngineInit(status);
                }
            });
        }
    }

    private static synchronized void onEngineInit(int status) {
        if (status != TextToSpeech.SUCCESS || tts == null) {
            // Drop the engine so the next speak tries again.
            if (tts != null) tts.shutdown();
            tts = null;
            pending.clear();
            return;
        }
        tts.setLanguage(Locale.CHINESE);
        ready = true;
        for (String text : pending) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
        }
        pending.clear();
    }
}
