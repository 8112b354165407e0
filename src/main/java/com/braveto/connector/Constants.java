/*
 * Collects the shared string literals, one long value and a few mutable flags used across the
 * connector: device name variants, command and preference keys, broadcast action names with their
 * extra keys, JSON keys and callback messages. Every member is static, so callers read them as
 * Constants.X without an instance. Each final String and long initialised with a literal is a
 * compile-time constant, which the compiler copies into every class that reads it. The three
 * volatile boxed fields are the only members that can be reassigned, and they are shared by every
 * thread in the process.
 */
package com.braveto.connector;

public class Constants {
    /**
     * DEVICE_NAME is a prefix of every DEVICE_SUBNAMEn except DEVICE_SUBNAME1, so
     * startsWith(DEVICE_NAME) accepts HeloHL01, HelolX, HeloHL02, HeloLX and HeloLX+ but rejects
     * seedmorn.
     */
    public static final String DEVICE_NAME = "Helo";

    public static final String DEVICE_SUBNAME1 = "seedmorn";
    public static final String DEVICE_SUBNAME2 = "HeloHL01";
    /**
     * HelolX differs from DEVICE_SUBNAME5 only in the case of one letter; String.equals treats
     * them as two names, while equalsIgnoreCase would treat them as one.
     */
    public static final String DEVICE_SUBNAME3 = "HelolX";

    public static final String DEVICE_SUBNAME4 = "HeloHL02";
    public static final String DEVICE_SUBNAME5 = "HeloLX";
    /**
     * HeloLX+ begins with DEVICE_SUBNAME5, so a prefix test against HeloLX also accepts this name;
     * only an exact equals comparison separates the two.
     */
    public static final String DEVICE_SUBNAME6 = "HeloLX+";

    /**
     * Holds the same value as HEART_RATE, so an equality check cannot tell which of the two
     * constants produced a given string.
     */
    public static final String IDENTIFY_CLIENT_STYLE = "HeartRate";

    public static final String HEART_RATE = "HeartRate";
    public static final String GET_STEPS = "get_steps";
    public static final String SET_STANDARD_BP = "setstandardbp";
    public static final String SECOND_MACH = "second_mach";
    public static final String BP_RESET = "bp_reset";
    public static final String SEND_REVISE_AUTO_TIME = "revise_auto_time";
    /**
     * Preference keys must stay distinct from one another; two keys with the same value would read
     * and write the same stored entry.
     */
    public static final String PREF_DEVELOPER = "developer";
    public static final String PREF_FIRMWARE = "firmware";
    public static final String PREF_IS_LOGGED_IN = "is_logged_in";
    public static final String PREF_PRODUCTION = "production";
    public static final String PREF_PERMISSION = "permission";
    public static final String PREF_SLEEP_DEEP = "sleep_deep";
    public static final String PREF_SLEEP_LIGHT = "sleep_light";
    public static final String PREF_SLEEP_WAKEUP = "sleep_wakeup";
    public static final String PREF_DEVICE_NAME = "device_name";
    public static final String PREF_SLEEP_DEEP_DURATION = "sleep_deep_dur";
    public static final String PREF_SLEEP_LIGHT_DURATION = "sleep_light_dur";

    public static final String PREF_TOKENSESSION = "tokensession";
    public static final String PREF_USERIDHELO = "UserIDHelo";
    public static final String PREF_DECRY_TOKEN = "decry_token";

    public static final String PREF_MAC = "mac";
    public static final String PREF_HELODEVICEDEV = "helodevicedev";
    public static final String PREF_DEV_ENVIRONMENT = "dev";

    /**
     * Command names are matched as exact strings, so a change here must be made in step with
     * whatever produces or consumes the same text.
     */
    public static final String STOPMEASURING = "stopmeasuring";
    public static final String MEASHINE_DOWN = "meashinedown";
    public static final String INIT_DEVICE_LOAD_CODE = "initdevloadcode";
    public static final String UNBIND_DEVICE = "unbind";

    public static final String UPDATE_NEW_TIME = "updnewtime";
    public static final String START_SEND_DECRY_TOKEN = "senddecry_token";

    /**
     * The measure names do not share one pattern: measurebps and measurehr have no separator,
     * while measure_br onward use an underscore. None of them can be built by joining a common
     * prefix to a suffix, so readers should reference these constants directly.
     */
    public static final String MEASURE_BP = "measurebps";
    public static final String MEASURE_HR = "measurehr";
    public static final String MEASURE_BR = "measure_br";
    public static final String MEASURE_ECG = "measure_ecg";
    public static final String MEASURE_MF = "measure_mf";
    public static final String MEASURE_PW1 = "measure_pw1";
    public static final String MEASURE_PW2 = "measure_pw2";

    public static final String SET_LED_LIGHT = "set_led_light";
    public static final String START_SEND_DECRY_TOKEN_CONTENT = "decry_token_content";
    public static final String MATCH_INFO_USERID = "matchinfouserid";
    public static final String MATCH_INFO_MAC = "matchinfomac";
    public static final String ACK_FOR_BIND_REQUEST = "ackbindreq";

    public static final String BLE_STATUS = "ble_connection_status";
    public static final String APP_VERSION = "app_version";
    public static final String BLE_MAC_ADDRESS = "ble_mac";
    /**
     * Volatile makes a write by one thread visible to later reads in other threads, but a
     * read-then-write sequence such as an increment is not atomic. Because the fields are boxed,
     * each assignment stores a new Integer or Boolean reference.
     */
    public static volatile Integer BATTERY_VALUE = 0;
    public static volatile Boolean SERVICE_STARTED = false;
    public static volatile Boolean DEVICE_RESTARTED = false;
    /**
     * Being static final with a literal initialiser, this value is inlined into callers at compile
     * time, so classes not recompiled keep the old number.
     */
    public static final long DELAY = 30000;
    /**
     * Also inlined at compile time; each class reading APP_KEY holds its own copy of the literal,
     * so a new value takes effect only in classes recompiled against it.
     */
    public static final String APP_KEY = "YOUR_APP_KEY"; // appKey
    /**
     * Most broadcast actions are fully qualified under com.braveto.connector. Intent filters
     * compare the entire string, so a sender and its receivers must use the identical constant.
     */
    public static final String BROADCAST_ACTION_HELO_CONNECTED = "com.braveto.connector.ACTION_HELO_CONNECTED";
    public static final String BROADCAST_ACTION_APPVERSION_MEASUREMENT = "com.braveto.connector.APPVERSION_MEASUREMENT";
    /**
     * Unlike the surrounding action names, this value has no dotted package prefix. Any matcher
     * must use it exactly as written.
     */
    public static final String ACTION_BLE_CONNECTED_TO_APP = "app_connected_to_helo";
    public static final String BROADCAST_ACTION_HELO_FIRMWARE = "com.braveto.connector.ACTION_HELO_FIRMWARE";
    public static final String INTENT_KEY_FIRMWARE = "HELO_FIRMWARE";

    public static final String BROADCAST_ACTION_BP_MEASUREMENT = "com.braveto.connector.BP_MEASUREMENT";
    public static final String BROADCAST_ACTION_HR_MEASUREMENT = "com.braveto.connector.HR_MEASUREMENT";
    public static final String BROADCAST_ACTION_BR_MEASUREMENT = "com.braveto.connector.BR_MEASUREMENT";
    public static final String BROADCAST_ACTION_STEPS_MEASUREMENT = "com.braveto.connector.STEPS_MEASUREMENT";

    public static final String BROADCAST_ACTION_MOOD_MEASUREMENT = "com.braveto.connector.MOOD_MEASUREMENT";
    public static final String BROADCAST_ACTION_ECG_MEASUREMENT = "com.braveto.connector.ECG_MEASUREMENT";
    public static final String BROADCAST_ACTION_FATIGUE_MEASUREMENT = "com.braveto.connector.FATIGUE_MEASUREMENT";

    public static final String BROADCAST_ACTION_LED_SUCCESS = "com.braveto.connector.LED_SUCCESS";
    public static final String BROADCAST_ACTION_BATTERY = "com.braveto.connector.BATTERY";
    public static final String BROADCAST_ACTION_SLEEP = "com.braveto.connector.SLEEP";
    public static final String BROADCAST_ACTION_MEASUREMENT_WRITE_FAILURE = "com.braveto.connector.MEASURE_WRITE_FAILURE";
    public static final String INTENT_MEASUREMENT_WRITE_FAILURE = "MEASUREMENT_WRITE_FAILURE";

    /**
     * These four are private, so code outside Constants cannot reference them. A receiver needing
     * one of these actions would have to repeat the literal text.
     */
    private static final String BROADCAST_ACTION_PW_MEASUREMENT = "com.braveto.connector.PW_MEASUREMENT";
    private static final String BROADCAST_ACTION_HEART_RATE_PACKAGE = "com.braveto.connector.HEART_RATE_PACKAGE";
    private static final String BROADCAST_ACTION_DEVICELOAD_MEASUREMENT = "com.braveto.connector.DEVICELOAD";
    private static final String BROADCAST_ACTION_SOS = "com.braveto.connector.SOS";
    public static final String BROADCAST_ACTION_HELO_DISCONNECTED = "com.braveto.connector.ACTION_HELO_DISCONNECTED";
    public static final String BROADCAST_ACTION_HELO_BONDED = "com.braveto.connector.ACTION_HELO_BONDED";
    public static final String BROADCAST_ACTION_HELO_UNBONDED = "com.braveto.connector.ACTION_HELO_UNBONDED";
    public static final String BROADCAST_ACTION_HELO_DEVICE_RESET = "com.braveto.connector.ACTION_HELO_DEVICE_RESET";
    public static final String BROADCAST_ACTION_PWD = "com.braveto.connector.ACTION_PWD";
    public static final String BROADCAST_ACTION_DYNAMIC_HR_MEASUREMENT = "com.braveto.connector.DYNAMIC_HR_MEASUREMENT";
    public static final String BROADCAST_ACTION_DYNAMIC_STEPS_MEASUREMENT = "com.braveto.connector.DYNAMIC_STEPS_MEASUREMENT";

    public static final String BROADCAST_ACTION_MAIN_DATA_KLL = "com.braveto.connector.main_data_kll";
    /**
     * This action uses a different prefix from the com.braveto.connector actions. Intent filters
     * match the whole action string, so receivers must register this exact value.
     */
    public static final String ACTION_MAIN_DATA_PW = "com.braveto.w22.ble.BluetoothLeService.ACTION_MAIN_DATA_PW";

    /**
     * Extra keys are linked to their broadcast actions only by naming. Nothing in the class ties a
     * key to an action, so sender and receiver must agree on both values.
     */
    public static final String INTENT_KEY_BP_MEASUREMENT_MAX = "BP_MEASUREMENT_MAX";
    public static final String INTENT_KEY_BP_MEASUREMENT_MIN = "BP_MEASUREMENT_MIN";
    public static final String INTENT_KEY_HR_MEASUREMENT = "HR_MEASUREMENT";
    public static final String INTENT_KEY_BR_MEASUREMENT = "BR_MEASUREMENT";
    public static final String INTENT_KEY_STEPS_MEASUREMENT = "STEPS_MEASUREMENT";

    public static final String INTENT_KEY_SLEEP = "SLEEP";
    public static final String INTENT_KEY_ECG_MEASUREMENT = "ECG_MEASUREMENT";
    public static final String INTENT_KEY_FATIGUE_MEASUREMENT = "FATIGUE_MEASUREMENT";
    public static final String INTENT_KEY_MOOD_MEASUREMENT = "MOOD_MEASUREMENT";
    public static final String INTENT_KEY_HELO_CONNECTED = "HELO_CONNECTED";
    public static final String INTENT_KEY_DEEP_SLEEP = "DEEP_SLEEP";
    public static final String INTENT_KEY_LIGHT_SLEEP = "LIGHT_SLEEP";
    public static final String INTENT_KEY_START_TIME = "START_TIME";
    public static final String INTENT_KEY_STOP_TIME = "STOP_TIME";
    public static final String INTENT_KEY_WAKEUP_TIME = "WAKEUP_TIME";
    public static final String INTENT_KEY_MAC = "HELO_MAC";
    public static final String INTENT_KEY_BATTERY = "BATTERY";
    public static final String INTENT_KEY_DYNAMIC_HR_MEASUREMENT = "DYNAMIC_HR_MEASUREMENT";
    public static final String INTENT_KEY_DYNAMIC_STEPS_MEASUREMENT = "DYNAMIC_STEPS_MEASUREMENT";

    /**
     * The key value MAIN_DATA_KLL differs in case from the lowercase suffix of
     * BROADCAST_ACTION_MAIN_DATA_KLL; the two strings are not interchangeable.
     */
    public static final String INTENT_KEY_KLL = "MAIN_DATA_KLL";

    /**
     * These three keys use snake_case values, unlike the upper-case INTENT_KEY_ values above.
     */
    public static final String DEVICE_TYPE = "source_device_type";
    public static final String SOURCE_IDENTIFIER = "source_identifier";
    public static final String SOURCE_APP = "source_app_name";

    //constants callback values
    public static  final  String CALLBACK_PREFIX_EMPTY = "Prefix is empty";
    /**
     * Callback messages are returned as plain text, so code that compares against them must match
     * the full string, including case and spacing.
     */
    public static  final  String CALLBACK_PHONENUMBER_EMPTY = "Phone number is empty";
    public static  final  String CALLBACK_APPKEY_EMPTY = "app key is empty";
    public static  final  String CALLBACK_TOKEN_EMPTY = "app token is empty";
    public static  final  String CALLBACK_INTILIZE_APPKEY_TOKEN = "First call initialize with app key and token";
    /**
     * This message starts with a space character, and an equals comparison must include that space
     * to match.
     */
    public static  final  String CALLBACK_VERIFICATIONCODE_EMPTY = " verification code is empty";
    public static  final  String CALLBACK_INVALIDPIN_CODE = "Invalid pin code";
    public static  final  String CALLBACK_EMAIL_EMPTY = "Email address is empty";
    public static  final  String CALLBACK_VALID_EMAIL = "Enter valid email address";
    /**
     * JSON field names are compared exactly. A payload whose field differs in case or spelling
     * from these keys will not be found under them.
     */
    public static  final  String JSON_KEY_SUCCESS = "success";
    public static  final  String JSON_KEY_UPDATE = "update";
    public static  final  String JSON_KEY_MACDEVICE = "macdevicekey";
    public static  final  String JSON_KEY_DESCRIPTION = "description";
    public static  final  String JSON_KEY_DEVICEID = "deviceid";
    /**
     * Like the callback messages, this text is a compile-time constant inlined into each class
     * that uses it.
     */
    public static  final  String SIMPLETASK_CONNECTION_ERROR = "There is an error in connecting with cloud, try again";


}
