package com.elsario.rollsroyce.data.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adapts one class: its JSON is read as a tree, passed through manipulateTree, and only then bound by Gson's own
 * adapter for the class.
 */
public abstract class CustomTypeAdapterFactory<T> implements TypeAdapterFactory {
    private final Class<T> customizedClass;

    public CustomTypeAdapterFactory(Class<T> customizedClass) {
        this.customizedClass = customizedClass;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <C> TypeAdapter<C> create(Gson gson, TypeToken<C> type) {
        // Only the exact class, not its subclasses; null tells Gson to ask the next factory.
        return type.getRawType() == customizedClass
                ? (TypeAdapter<C>) customizeClassAdapter(gson, (TypeToken<T>) type)
                : null;
    }

    private TypeAdapter<T> customizeClassAdapter(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory; getAdapter would return this wrapper again and
        // recurse without end.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                // Writing skips manipulateTree, so the output is the bound object as it stands.
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                // The whole value is read as a tree first, so manipulateTree sees it complete.
                JsonElement tree = elementAdapter.read(in);
                return delegate.fromJsonTree(manipulateTree(tree));
            }
        };
    }

    /**
     * Rewrites the JSON tree before it is bound; the tree passes unchanged by default.
     */
    protected JsonElement manipulateTree(JsonElement tree) {
        return tree;
    }
}
