/*
 * Carries the downloaded rights text from downloadRO back to its caller.
 */
package com.talsara.omav1;

public class ROInfo
{
    public String rotext;
}
