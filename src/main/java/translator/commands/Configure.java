/*
 * A command that saves one setting: its key and value args go to Config.save, whose result exec
 * returns.
 */
package translator.commands;

import translator.Config;

public class Configure extends Command {

    public Configure() {
        super("configure", "key", "value");
    }

    @Override
    public boolean exec() {
        String key = this.get("key");
        String value = this.get("value");
        return Config.save(key, value);
    }

}
