/*
 * Subclasses the data package's Enum so this package can reach its internal conversions between
 * enum objects and their integer values, forwarding each call unchanged.
 */
package com.torrerio.realspace;

class EnumBridge extends com.torrerio.data.Enum
{
    public static int getUgcValue(com.torrerio.data.Enum value)
    {
        return com.torrerio.data.Enum.internalGetUGCValue(value);
    }

    public static com.torrerio.data.Enum parseUgcValue(Class enumType, int ugcValue)
    {
        return com.torrerio.data.Enum.internalParseUGCValue(enumType, ugcValue);
    }
}
