// Stand-in for Minecraft's net.minecraft.nbt.TagParser (dungeonmod's test host; not the real game).
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads SNBT: compounds, lists, [I;..] / [L;..] arrays, quoted or bare strings, typed numbers, true/false. */
public final class TagParser {
    private final StringReader reader;

    private TagParser(StringReader reader) { this.reader = reader; }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(new StringReader(text));
        CompoundTag tag = parser.readStruct();
        parser.reader.skipWhitespace();
        if (parser.reader.canRead()) throw parser.reader.error("Unexpected trailing data");
        return tag;
    }

    private Tag readValue() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) throw reader.error("Expected value");
        char c = reader.peek();
        if (c == '{') return readStruct();
        if (c == '[') return readList();
        if (c == '"' || c == '\'') return StringTag.valueOf(reader.readQuotedString());
        String text = reader.readUnquotedString();
        if (text.isEmpty()) throw reader.error("Expected value");
        return typed(text);
    }

    /** A bare word: a number when it parses as one (its suffix b/s/L/f/d giving the type), true/false, else a string. */
    private static Tag typed(String s) {
        if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))
            return new NumericTag(Tag.TAG_BYTE, (byte) (s.equalsIgnoreCase("true") ? 1 : 0));
        String body = s.substring(0, s.length() - 1);
        try {
            if (!s.matches("[-+.0-9].*")) throw new NumberFormatException();
            switch (Character.toLowerCase(s.charAt(s.length() - 1))) {
                case 'b': return new NumericTag(Tag.TAG_BYTE, Byte.parseByte(body));
                case 's': return new NumericTag(Tag.TAG_SHORT, Short.parseShort(body));
                case 'l': return new NumericTag(Tag.TAG_LONG, Long.parseLong(body));
                case 'f': return new NumericTag(Tag.TAG_FLOAT, Float.parseFloat(body));
                case 'd': return new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(body));
                default: return s.matches("[-+]?[0-9]+") ? new NumericTag(Tag.TAG_INT, Integer.parseInt(s))
                        : new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(s));
            }
        } catch (NumberFormatException e) {
            return StringTag.valueOf(s);
        }
    }

    private CompoundTag readStruct() throws CommandSyntaxException {
        reader.skipWhitespace();
        reader.expect('{');
        CompoundTag tag = new CompoundTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            String key = reader.readString();
            if (key.isEmpty()) throw reader.error("Expected key");
            reader.skipWhitespace();
            reader.expect(':');
            tag.put(key, readValue());
            if (!nextElement()) break;
        }
        reader.expect('}');
        return tag;
    }

    /** A list, or an int / long array when it starts with "I;" / "L;". */
    private Tag readList() throws CommandSyntaxException {
        reader.expect('[');
        String rest = reader.getRemaining();
        // Only I; and L; are recognised here: a [B;...] byte array, which Minecraft's parser
        // reads, fails with a syntax error.
        byte array = rest.startsWith("I;") ? Tag.TAG_INT : rest.startsWith("L;") ? Tag.TAG_LONG : 0;
        if (array != 0) reader.setCursor(reader.getCursor() + 2);
        ListTag list = new ListTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            Tag value = readValue();
            if (!list.isEmpty() && value.getId() != list.getElementType() || array != 0 && value.getId() != array)
                throw reader.error("Can't insert " + value + " into " + list);
            list.add(value);
            if (!nextElement()) break;
        }
        reader.expect(']');
        if (array == Tag.TAG_INT) return new IntArrayTag(list.stream().mapToInt(t -> ((NumericTag) t).value().intValue()).toArray());
        if (array == Tag.TAG_LONG) return new LongArrayTag(list.stream().mapToLong(t -> ((NumericTag) t).value().longValue()).toArray());
        return list;
    }

    /** Skips a ',' between elements; false when none follows. */
    private boolean nextElement() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }
}
