/* Stand-in for authlib's Property (stubs/): a signed profile value such as "textures". */
package com.mojang.authlib.properties;

public record Property(String name, String value, String signature) {}
