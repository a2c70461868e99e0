/*
 * Holds one JSON scalar, a Boolean, Number or String, and converts it on demand: numeric accessors
 * parse strings, and asString renders numbers and booleans as text. Equality and hashing sort
 * values into three kinds. Integral numbers compare by long value, other numbers by double value,
 * and anything else by the wrapped object's own equals. So Integer 5 equals Long 5, while the
 * String "5" equals neither.
 */
package json;

import java.math.BigInteger;

import com.google.gson.JsonElement;
import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.LazilyParsedNumber;

public final class JsonPrimitive extends JsonElement {
    private final Object value;

    public JsonPrimitive(Boolean bool) {
        // Gson's checkNotNull rejects null, so each constructor stores a non-null value.
        this.value = $Gson$Preconditions.checkNotNull(bool);
    }

    public JsonPrimitive(Number number) {
        this.value = $Gson$Preconditions.checkNotNull(number);
    }

    public JsonPrimitive(String str) {
        this.value = $Gson$Preconditions.checkNotNull(str);
    }

    @Override
    public JsonPrimitive deepCopy() {
        // Returns the same instance instead of a copy, because value is final and never
        // reassigned.
        return this;
    }

    private static boolean isIntegral(JsonPrimitive jsonPrimitive) {
        Class<? extends Object> cls;
        Object obj = jsonPrimitive.value;
        if (obj instanceof Number) {
            cls = ((Number) obj).getClass();
            return BigInteger.class.isAssignableFrom(cls) || Long.class.isAssignableFrom(cls) || Integer.class.isAssignableFrom(cls) || Short.class.isAssignableFrom(cls) || Byte.class.isAssignableFrom(cls);
        }
        return false;
    }

    public boolean isString() {
        return this.value instanceof String;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        boolean bothEqual;
        boolean result = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || JsonPrimitive.class != obj.getClass()) {
            return false;
        }
        JsonPrimitive jsonPrimitive = (JsonPrimitive) obj;
        if (this.value == null) {
            if (jsonPrimitive.value != null) {
                result = false;
            }
            return result;
        } else if (isIntegral(this) && isIntegral(jsonPrimitive)) {
            if (asNumber().longValue() != jsonPrimitive.asNumber().longValue()) {
                result = false;
            }
            return result;
        } else if (!(this.value instanceof Number) || !(jsonPrimitive.value instanceof Number)) {
            return this.value.equals(jsonPrimitive.value);
        } else {
            // Mixed integral and floating values land here, so Integer 1 and Double 1.0 both
            // become 1.0 and compare equal.
            double doubleValue = asNumber().doubleValue();
            double doubleValue2 = jsonPrimitive.asNumber().doubleValue();
            if (doubleValue != doubleValue2) {
                // two NaN values count as equal
                if (!Double.isNaN(doubleValue) || !Double.isNaN(doubleValue2)) {
                    bothEqual = false;
                    return bothEqual;
                }
            }
            bothEqual = true;
            return bothEqual;
        }
    }

    @Override // java.lang.Object
    public int hashCode() {
        long doubleToLongBits;
        if (this.value == null) {
            return 31;
        }
        if (isIntegral(this)) {
            doubleToLongBits = asNumber().longValue();
        } else {
            Object obj = this.value;
            if (!(obj instanceof Number)) {
                return obj.hashCode();
            }
            doubleToLongBits = Double.doubleToLongBits(asNumber().doubleValue());
        }
        // Folds 64 bits into an int by XORing the high half into the low half; for the long 5 the
        // high half is 0, so the hash is 5.
        return (int) (doubleToLongBits ^ (doubleToLongBits >>> 32));
    }

    public boolean asBoolean() {
        // Non-boolean values go through Boolean.parseBoolean on their text, which yields true only
        // for "true" in any letter case, so the number 1 gives false.
        return isBoolean() ? ((Boolean) this.value).booleanValue() : Boolean.parseBoolean(asString());
    }

    public double asDouble() {
        return isNumber() ? asNumber().doubleValue() : Double.parseDouble(asString());
    }

    public int asInt() {
        // Numbers narrow through intValue, so Double 3.9 gives 3; a string such as "abc" makes
        // Integer.parseInt throw NumberFormatException.
        return isNumber() ? asNumber().intValue() : Integer.parseInt(asString());
    }

    public long asLong() {
        return isNumber() ? asNumber().longValue() : Long.parseLong(asString());
    }

    public Number asNumber() {
        Object obj = this.value;
        // A String is wrapped in LazilyParsedNumber, so parsing waits until a numeric method is
        // called; a Boolean fails the cast with ClassCastException.
        return obj instanceof String ? new LazilyParsedNumber((String) obj) : (Number) obj;
    }

    public String asString() {
        if (isNumber()) {
            return asNumber().toString();
        }
        return isBoolean() ? ((Boolean) this.value).toString() : (String) this.value;
    }

    public boolean isBoolean() {
        return this.value instanceof Boolean;
    }

    public boolean isNumber() {
        return this.value instanceof Number;
    }
}
