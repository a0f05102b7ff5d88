/*
 * Turns one written coordinate into a chunk number that is resolved later against a command
 * source. parseCoordinate picks the form by the leading character: ~ gives PlayerCoordinate, ^
 * gives SpawnCoordinate, and anything else gives NormalCoordinate. parseNumber reads the optional
 * offset in chunks, or in blocks when it has a b suffix.
 */
package velrifen.common.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.command.CommandSource;
import net.minecraft.util.math.BlockPos;

public interface ICoordinate{
    public int getPosition(CommandSource source, boolean isX);
    /*
       ~ = player position,
       ^ = spawn point,
       number = chunk offset
       number with b suffix = block offset

     */
    static ICoordinate parseCoordinate(StringReader reader) throws CommandSyntaxException {
        switch (reader.peek()){
            case '~': return new PlayerCoordinate(parseNumber(skip(reader)));//PLAYER OFFSET (~)
            case '^': return new SpawnCoordinate(parseNumber(skip(reader)));//SPAWN OFFSET (^)
        }
        return new NormalCoordinate(parseNumber(reader));//REGULAR OFFSET (#)

    }

    static StringReader skip(StringReader reader){
        reader.skip();
        return reader;
    }

    /**
     * With no digits (end of input or a space next) the offset is 0, so "~" alone means no offset.
     * A b suffix turns blocks into chunks by an arithmetic shift that floors: 17b gives 1, 15b
     * gives 0, -1b gives -1.
     */
    static int parseNumber(StringReader reader) throws CommandSyntaxException {
        if(reader.canRead() && reader.peek() != ' '){
            int i = reader.readInt();
            if(reader.canRead() && Character.toLowerCase(reader.peek()) == 'b'){
                reader.skip();
                return i >> 4;
            }
            return i;
        }
        return 0;
    }


    public static class NormalCoordinate implements ICoordinate{
        int value;
        public NormalCoordinate(int value){
            this.value = value;
        }
        @Override
        public int getPosition(CommandSource source, boolean isX){
            return this.value;
        }
    }

    public static class SpawnCoordinate implements ICoordinate{
        int offset;
        public SpawnCoordinate(int offset){
            this.offset = offset;
        }
        @Override
        public int getPosition(CommandSource source, boolean isX){
            BlockPos pos = source.func_197023_e().func_175694_M();
            // isX picks which component of the position is used; it is floored to its chunk by >>
            // 4 before the offset is added, so 100 gives 6, and with offset 2 the result is 8.
            return ((isX ? pos.func_177958_n() : pos.func_177952_p()) >> 4) + this.offset;
        }
    }

    public static class PlayerCoordinate implements ICoordinate{
        int offset;
        public PlayerCoordinate(int offset){
            this.offset = offset;
        }
        @Override
        public int getPosition(CommandSource source, boolean isX){
            // When that source value is null the result is just the offset, as if the position
            // were chunk 0.
            if(source.func_197022_f() == null)
                return this.offset;
            BlockPos pos = source.func_197022_f().func_180425_c();
            return ((isX ? pos.func_177958_n() : pos.func_177952_p()) >> 4) + this.offset;
        }
    }

}
