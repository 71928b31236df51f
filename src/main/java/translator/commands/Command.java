/*
 * A named command whose argument names are declared up front. Values are stored with put and read
 * in exec via get, which returns null for an unset name.
 */
package translator.commands;

import java.util.HashMap;

public abstract class Command {

    private String name;
    private HashMap<String, String> args;
    private String[] argNames;

    public Command(String name, String... argNames) {
        this.name = name;
        this.argNames = argNames;
        args = new HashMap<>();
    }

    public abstract boolean exec();

    public String getName() {
        return name;
    }

    public String[] getArgNames() {
        return argNames;
    }

    public String get(String argName) {
        return args.get(argName);
    }

    public void put(String key, String value) {
        args.put(key, value);
    }

}
