package translator.commands;

import java.util.ArrayList;
import java.util.List;

public class Commands {

    private static final List<Command> cmds = new ArrayList<>();
    
    static{
        
        cmds.add(new Command("export") {
            @Override
            public boolean exec() {
                return true;
            }
        });
        
        cmds.add(new Command("translate") {
            @Override
            public boolean exec() {
                return true;
            }
        });
        
        cmds.add(new Command("export") {
            @Override
            public boolean exec() {
                return true;
            }
        });
    }

    public static void add(Command c) {
        cmds.add(c);
    }

    public static Command get(String cmdName) {
        for (Command c : cmds) {
            if (cmdName.equals(c.getName())) {
                return c;
            }
        }
        return null;
    }

}
