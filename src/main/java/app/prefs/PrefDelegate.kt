package app.prefs

import android.content.Context
import com.ralrevik.inc3d2022.GameApplication
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import kotlin.reflect.KProperty

// Property delegate that stores a value under [keyName] in the app's SharedPreferences, falling back to
// [defaultValue].
class PrefDelegate<T>(
    val keyName: String,
    val defaultValue: T
) {
    // Underlying SharedPreferences instance.
    private val preferences by lazy {
        // The file is named after the package and opened lazily, so GameApplication is first
        // needed on the first read or write, not when the delegate is built.
        GameApplication.getInstance()
            .getSharedPreferences(GameApplication.getInstance().packageName, Context.MODE_PRIVATE)
    }

    // Turns the string [s] back into an object of type [A] using Java deserialization.
    private fun <A> deserialize(s: String): A {
        // This must mirror serialize exactly. Decoding gives one char per byte, and ISO-8859-1
        // maps each char 0–255 back to the same byte, so the binary stream comes back intact.
        val decodedStr = URLDecoder.decode(s, "UTF-8")
        val serializationInputStream = ByteArrayInputStream(decodedStr.toByteArray(Charset.forName("ISO-8859-1")))
        val serializationObjectInputStream = ObjectInputStream(serializationInputStream)
        val deserializedObject = serializationObjectInputStream.readObject()
        serializationObjectInputStream.close()
        serializationInputStream.close()
        return deserializedObject as A
    }

    // Reads the stored value for [property], or [defaultValue] if it can't be read.
    operator fun getValue(
        thisRef: Any?,
        property: KProperty<*>
    ): T {
        // Preset so that any exception in the try leaves the default as the result.
        var result: T = defaultValue
        // Any failure, including a missing value, falls back to the default.
        try {
            // The branch follows the runtime type of defaultValue, not of the stored value. A null
            // default takes the else branch, and a null from any branch fails at !! and falls back
            // to the default.
            result = when (defaultValue) {
                is Long -> preferences.getLong(keyName, defaultValue)
                is Int -> preferences.getInt(keyName, defaultValue)
                is String -> preferences.getString(keyName, defaultValue)
                is Float -> preferences.getFloat(keyName, defaultValue)
                is Boolean -> preferences.getBoolean(keyName, defaultValue)
                else -> {
                    // Other types are stored as serialized strings.
                    val value = preferences.getString(
                        keyName,
                        serialize(defaultValue)
                    )
                    // A missing key decodes the serialized default, which gives a copy equal to
                    // it. A null string becomes an empty stream, which cannot be read, so the
                    // default is returned.
                    deserialize<T>(
                        value ?: ""
                    )
                }
            }!! as T
        } catch (e: Exception) { }
        return result
    }

    // Turns [o] into a string using Java serialization.
    private fun <A> serialize(o: A): String {
        // For example, byte 0xE9 becomes char 'é' in ISO-8859-1 and "%C3%A9" after URL-encoding,
        // so the stored string is plain ASCII.
        val serializationOutputStream = ByteArrayOutputStream()
        val serializationObjectOutputStream = ObjectOutputStream(serializationOutputStream)
        serializationObjectOutputStream.writeObject(o)
        val serStr = URLEncoder.encode(serializationOutputStream.toString("ISO-8859-1"), "UTF-8")
        serializationObjectOutputStream.close()
        serializationOutputStream.close()
        return serStr
    }

    // Stores [o] under [keyName]; values of other types are serialized to a string.
    operator fun setValue(thisRef: Any?, property: KProperty<*>, o: T) {
        // Any failure, such as a value that is not Serializable, is swallowed and nothing is
        // stored.
        try {
            preferences
                .edit()
                .let {
                    // The type is chosen from o, while getValue chooses from defaultValue. Values
                    // only round-trip when both have the same type. apply() updates memory at once
                    // and writes to disk later.
                    when (o) {
                        is Long -> it.putLong(keyName, o)
                        is Int -> it.putInt(keyName, o)
                        is String -> it.putString(keyName, o)
                        is Float -> it.putFloat(keyName, o)
                        is Boolean -> it.putBoolean(keyName, o)
                        else -> it.putString(keyName, serialize(o))
                    }
                }
                .apply()
        } catch (e: Exception) { }
    }
}
