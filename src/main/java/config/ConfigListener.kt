/*
 * fetch takes one of three keys, each wrapping a dotted key string, and answers through onEvent
 * with a nullable string map, a cache-or-remote source and a long value.
 */
package config;

interface ConfigListener {

    fun fetch(configKey: ConfigKey, configCallback: ConfigCallback)

    enum class ConfigSource {
        CACHE,
        REMOTE
    }

    interface ConfigCallback {
        fun onEvent(jsonObject: Map<String, String>?, configSource: ConfigSource, exception: Long)
    }

    enum class ConfigKey(val key: String) {
        DIAGNOSTICS("diagnostics.androidSDK"),
        SESSION_REPLAY_PRIVACY_CONFIG("sessionReplay.sr_android_privacy_config"),
        SESSION_REPLAY_SAMPLING_CONFIG("sessionReplay.sr_android_sampling_config")
    }

}
