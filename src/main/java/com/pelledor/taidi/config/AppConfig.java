package com.pelledor.taidi.config;

/** Speech engine settings and the last located position. */
public class AppConfig {
    // engine keys and settings, filled in by VoiceController.init
    public static String authCode, volume, retryCount, xunfeiAppId, apiKey, apiSecret;
    /** Wake-word threshold. */
    public static String wakeThreshold = "1450";
    // recognizer parameters: engine_type, asr_ptt, vad_enable, vad_bos, vad_eos, text_encoding, speech_timeout
    public static String engineType = "cloud", punctuation = "0", vadEnabled = "1", startSilenceTimeout = "4000",
            endSilenceTimeout = "1000", encoding = "utf-8", speechTimeout = "-1";
    // location: city, district code, position
    public static String city = "", adCode = "";
    /**
     * Both stay 0.0 until a position is located. TaidiSdk sends them as they stand, so the service
     * gets 0,0 before that.
     */
    public static double latitude, longitude;
    /** MAC of a hands-free device; "" = none, so media plays on the music stream. */
    public static String deviceMac = "";
    public static boolean singlePhoneAccount;
    /** Address of the language-understanding service that TaidiSdk posts to; the system property nlu.url points it elsewhere. */
    public static String nluUrl = System.getProperty("nlu.url", "http://nlu.example/nlu");
}
