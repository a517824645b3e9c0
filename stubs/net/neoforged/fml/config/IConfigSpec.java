// Stand-in for FML's IConfigSpec: what the loader asks of a config spec.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public interface IConfigSpec {
    /** Puts back the default and comment of each value that is absent or invalid; true when anything changed. */
    boolean correct(CommentedConfig config);

    /** Binds the spec's values to the loaded file. */
    void acceptConfig(CommentedFileConfig config);
}
