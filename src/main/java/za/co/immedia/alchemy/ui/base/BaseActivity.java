package za.co.immedia.alchemy.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.di.interfaces.AlchemyComponent;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupComponent(App.getInstance().getComponent());
    }

    protected abstract void setupComponent(AlchemyComponent component);
}
