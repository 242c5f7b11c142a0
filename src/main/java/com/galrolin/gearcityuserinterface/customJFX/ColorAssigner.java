package com.galrolin.gearcityuserinterface.customJFX;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ColorAssigner
{
    /**
     * getColor only reads this map. Keys are exact and case-sensitive: "Flat 2" has a space, "H-4"
     * has a hyphen, and "v8" would miss and take the random path.
     */
    static final Map<String, String> fixedColors;

    static
    {
        fixedColors = new HashMap<>();
        // Several labels share one value. Color.BLUE is (0, 0, 255), so "I", "I6", "Water" and "6"
        // all get the same string, as do "V" and "V10".
        fixedColors.put("I", toRGBA(Color.BLUE));
        fixedColors.put("I2", toRGBA(new Color(160, 160, 255)));
        fixedColors.put("I3", toRGBA(new Color(120, 120, 255)));
        fixedColors.put("I4", toRGBA(new Color(80, 80, 255)));
        fixedColors.put("I5", toRGBA(new Color(40, 40, 255)));
        fixedColors.put("I6", toRGBA(new Color(0, 0, 255)));
        fixedColors.put("I8", toRGBA(new Color(0, 0, 200)));
        fixedColors.put("V", toRGBA(Color.RED));
        fixedColors.put("V2", toRGBA(new Color(255, 160, 160)));
        fixedColors.put("V4", toRGBA(new Color(255, 120, 120)));
        fixedColors.put("V6", toRGBA(new Color(255, 80, 80)));
        fixedColors.put("V8", toRGBA(new Color(255, 40, 40)));
        fixedColors.put("V10", toRGBA(Color.RED));
        fixedColors.put("V12", toRGBA(new Color(224, 0, 0)));
        fixedColors.put("V16", toRGBA(new Color(192, 0, 0)));
        fixedColors.put("Flat", toRGBA(new Color(0, 192, 0)));
        fixedColors.put("Flat 2", toRGBA(new Color(120, 192, 120)));
        fixedColors.put("Flat 4", toRGBA(new Color(80, 192, 80)));
        fixedColors.put("Flat 6", toRGBA(new Color(40, 192, 40)));
        fixedColors.put("Flat 8", toRGBA(new Color(0, 192, 0)));
        fixedColors.put("Steam", toRGBA(Color.GRAY));
        fixedColors.put("Single", toRGBA(Color.BLACK));
        fixedColors.put("Single Cylinder", toRGBA(Color.BLACK));
        fixedColors.put("Electric", toRGBA(new Color(250, 218, 94)));
        fixedColors.put("Radial", toRGBA(new Color(255, 165, 0)));
        fixedColors.put("Radial 3", toRGBA(new Color(255, 165, 120)));
        fixedColors.put("Radial 5", toRGBA(new Color(255, 165, 80)));
        fixedColors.put("Radial 7", toRGBA(new Color(255, 165, 40)));
        fixedColors.put("Radial 9", toRGBA(new Color(255, 165, 0)));
        fixedColors.put("Radial 15", toRGBA(new Color(230, 150, 0)));
        fixedColors.put("Rotary", toRGBA(new Color(150, 75, 0)));
        fixedColors.put("W", toRGBA(new Color(128, 0, 128)));
        fixedColors.put("W3", toRGBA(new Color(128, 80, 128)));
        fixedColors.put("W6", toRGBA(new Color(128, 40, 128)));
        fixedColors.put("W9", toRGBA(new Color(128, 0, 128)));
        fixedColors.put("W12", toRGBA(new Color(96, 0, 96)));
        fixedColors.put("W15", toRGBA(new Color(64, 0, 64)));
        fixedColors.put("U", toRGBA(Color.MAGENTA));
        fixedColors.put("H", toRGBA(Color.CYAN));
        fixedColors.put("H-4", toRGBA(new Color(64, 255, 255)));
        fixedColors.put("H-8", toRGBA(Color.CYAN));
        fixedColors.put("H-12", toRGBA(new Color(0, 224, 224)));
        fixedColors.put("H-16", toRGBA(new Color(0, 192, 192)));
        fixedColors.put("X", toRGBA(new Color(178, 214, 63)));
        fixedColors.put("E85", toRGBA(new Color(250, 218, 94)));
        fixedColors.put("Gasoline", toRGBA(Color.BLACK));
        fixedColors.put("Diesel", toRGBA(new Color(0, 160, 0)));
        fixedColors.put("Water", toRGBA(Color.BLUE));
        fixedColors.put("1", toRGBA(Color.BLACK));
        fixedColors.put("2", toRGBA(new Color(150, 75, 0)));
        fixedColors.put("3", toRGBA(Color.GREEN));
        fixedColors.put("4", toRGBA(new Color(34, 139, 34)));
        fixedColors.put("5", toRGBA(Color.ORANGE));
        fixedColors.put("6", toRGBA(Color.BLUE));
        fixedColors.put("7", toRGBA(new Color(250, 218, 94)));
        fixedColors.put("8", toRGBA(Color.RED));
        fixedColors.put("9", toRGBA(Color.DARK_GRAY));
        fixedColors.put("10", toRGBA(new Color(128, 0, 128)));
        fixedColors.put("12", toRGBA(Color.MAGENTA));
        fixedColors.put("Carriage", toRGBA(Color.CYAN));
        fixedColors.put("Ladder Frame", toRGBA(Color.RED));
        fixedColors.put("Unibody", toRGBA(new Color(34, 139, 34)));
        fixedColors.put("Backbone", toRGBA(Color.BLUE));
    }

    public static String getColor(String input)
    {
        // A null input misses this lookup and then fails with a NullPointerException at
        // hashCode().
        if(fixedColors.containsKey(input))
            return fixedColors.get(input);

        Random r = new Random();
        // java.util.Random gives the same sequence for the same seed, so a label keeps its colour
        // across calls and runs. Labels with equal hash codes get equal colours.
        r.setSeed(input.hashCode());

        Color randomColor = Color.BLACK;
        do
        {
            // nextInt(255) returns 0 to 254, so no channel reaches 255. Each retry draws from the
            // same seeded stream, so the number of rounds is also fixed for each input.
            randomColor = new Color(r.nextInt(255), r.nextInt(255), r.nextInt(255));
        } while (isTooBright(randomColor));

        return toRGBA(randomColor);
    }

    private static String toRGBA(Color color)
    {
        // Alpha is always 1.0, so every colour is opaque; the Diesel entry yields "rgba(0, 160, 0,
        // 1.0)".
        return String.format("rgba(%d, %d, %d, 1.0)",
                color.getRed(),
                color.getGreen(),
                color.getBlue());
    }

    /**
     * For example, (200, 180, 200) as red, green, blue sums to 580 with red-blue 0 and blue-green
     * 20, so it is rejected. (250, 250, 60) sums to 560, but its red-blue gap is 190, so it is
     * accepted.
     */
    private static boolean isTooBright(Color color)
    {
        //Sum of all 3 cannot be too high
        //If the sum is fairly high, all 3 cannot be too close together

        int sum = color.getRed() + color.getBlue() + color.getGreen();

        // A sum over 600 means the channels average above 200, which is rejected whatever the
        // balance.
        if(sum > 600)
            return true;

        else if(sum > 500)
        {
            int redBlueDiff;
            int blueGreenDiff;

            // Only the red-blue and blue-green gaps are checked, so with both under 25, red and
            // green can still differ by up to 48.
            redBlueDiff = color.getRed() - color.getBlue();
            blueGreenDiff = color.getBlue() - color.getGreen();

            if (Math.abs(redBlueDiff) < 25 && Math.abs(blueGreenDiff) < 25)
                return true;
        }

        return false;
    }
}
