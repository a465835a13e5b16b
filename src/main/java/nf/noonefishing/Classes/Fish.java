/*
 * Holds one fish definition read from a config section. Display fields (name, lore, rarity,
 * material, texture, enchantments, model data) stay public, alongside the weight range. The price
 * and the optional catch conditions on difficulty, time, weather and Y height are fixed once in
 * the constructor and read through getters. Each getCheck getter reports a condition as active
 * only when its key was present in the section.
 */
package nf.noonefishing.Classes;

import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

// One configured fish, read from its section under "fish"
public class Fish {
    public String itemname, rarity, material, texture;
    /**
     * A missing list key gives an empty list rather than null, so a fish without a biome key has
     * an empty biome list.
     */
    public List<String> itemlore, biome, enchants;
    public double minweight, maxweight;
    public boolean shiny, hideenchants, glow;
    public int CustomModelData;
    private final double price, minY, maxY;
    private final String difficulty, time, weather;
    private final boolean checkY;

    public Fish(ConfigurationSection c) {
        itemname = c.getString("name");
        itemlore = c.getStringList("lore");
        rarity = c.getString("rarity");
        biome = c.getStringList("biome");
        material = c.getString("material");
        texture = c.getString("texture");
        minweight = c.getDouble("minweight");
        maxweight = c.getDouble("maxweight");
        price = c.getDouble("price");
        enchants = c.getStringList("enchants");
        shiny = c.getBoolean("shiny");
        hideenchants = c.getBoolean("hideenchants");
        glow = c.getBoolean("glow");
        CustomModelData = c.getInt("custommodeldata");
        // Conditions apply only when their key is present
        difficulty = c.getString("difficulty");
        time = c.getString("time");
        weather = c.getString("weather");
        // checkY is true whenever a ypos key exists, even without min or max; a missing bound then
        // reads as 0, so a ypos with only min: 10 gives the range 10 to 0.
        checkY = c.contains("ypos");
        minY = c.getDouble("ypos.min");
        maxY = c.getDouble("ypos.max");
    }

    public String getItemname() { return itemname; }
    public double getPrice() { return price; }
    public boolean getCheckDifficulty() { return difficulty != null; }
    public String getDifficulty() { return difficulty; }
    public boolean getCheckTime() { return time != null; }
    public String getTime() { return time; }
    public boolean getCheckWeather() { return weather != null; }
    public String getWeather() { return weather; }
    public boolean getCheckYPos() { return checkY; }
    public double getMinY() { return minY; }
    public double getMaxY() { return maxY; }
}
