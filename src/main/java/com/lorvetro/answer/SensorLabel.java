package com.lorvetro.answer;

import com.lorvetro.export.Config;

import java.util.Properties;

/**
* Класс, который содержит данные, необходимые для вывода расшифровок к информационному сообщению, пришедшему с датчика 
*/
public final class SensorLabel {

    /**
     * Строки, описывающие расшифровку конкретного кода.
     * Соотношение: "SensorInfo.<код>" - расшифровка
     */
    private static Properties sensorInfo = Config.getLanguageProperties();
    
    /**
     * Цвет расшифровки
     */
    private int color = 0;
    
    /**
     * Размер расшифровки
     */
    private int size = 0;
    
    /**
     * Текст расшифровки
     */
    private String text = "";
    
    /**
     * Код, чья расшифровка будет добавляться к тексту. -1 - без расшифровки.
     */
    private int infoCode = -1;

    /**
     * Конструктор класса: просто записывает основные данные для оформления расшифровки
     */
    public SensorLabel(String text, int color, int size) {
        // This constructor leaves infoCode at -1, so getText returns text unchanged.
        this.text = text;
        this.color = color;
        this.size = size;
    }

    /**
     * Конструктор для расшифровки по коду: запоминает текст и код, цвет и размер задаются фиксированными.
     */
    public SensorLabel(String text, int infoCode, int ignoredColor, int ignoredSize) {
    // Color 2 and size 12 are fixed here whatever the arguments. The code is kept so that getText
    // appends the value of the key "SensorInfo.<infoCode>".
    this.text = text;
    color = 2;                 // цвет расшифровки
    size = 12;                 // размер шрифта
    this.infoCode = infoCode;  // код, по которому в getText добавится расшифровка
        
    }

    /**
     * Возвращает цвет расшифровки
     */
    public final int getColor() {
        return (color);
    }

    /**
     * Возвращает размер шрифта расшифровки
     */
    public final int getSize() {
        return (size);
    }
    
    /**
     * Возвращает текст таблички.
     * 1. По значению поля infoCode выбирается код, который надо расшифровать.
     * 2. По коду берется строка "SensorInfo.<код>" из sensorInfo.
     * 3. Полученная строка добавляется к тому, что уже есть в поле text, и это возвращается.
     */
    public final String getText() {
        
        // Only the codes listed below append a decoding. Any other value, including the default
        // -1, returns text as it is. Each case reads the key "SensorInfo." followed by its own
        // code, so a new code needs both a case here and a matching key in the properties from
        // Config. Those properties are loaded once when the class loads and are shared by every
        // label. The decoding goes onto a copy, so every call returns the same text.
        String text = this.text;
        switch (infoCode) {
            
        case 5:
        {
            // Properties.getProperty returns null for a missing key, and string concatenation then
            // appends the characters "null".
            // For example, text "Sensor: " with infoCode 29 gives "Sensor: " followed by the value
            // of SensorInfo.29.
            text += sensorInfo.getProperty("SensorInfo.5");
            break;
        }
        case 29:
        {
            text += sensorInfo.getProperty("SensorInfo.29");
            break;            
        }
        case 37:
        {
            text += sensorInfo.getProperty("SensorInfo.37");
            break;
        }
        case 62:
        {
            text += sensorInfo.getProperty("SensorInfo.62");
            break;
        }
        case 63:
        {
            text += sensorInfo.getProperty("SensorInfo.63");
            break;
        }
        case 64:
        {
            text += sensorInfo.getProperty("SensorInfo.64");
            break;
        }
        case 67:
        {
            text += sensorInfo.getProperty("SensorInfo.67");
            break;            
        }
        case 68:
        {
            text += sensorInfo.getProperty("SensorInfo.68");
            break;            
        }
        case 69:
        {
            text += sensorInfo.getProperty("SensorInfo.69");
            break;            
        }
        case 70:
        {
            text += sensorInfo.getProperty("SensorInfo.70");
            break;            
        }
        case 71:
        {
            text += sensorInfo.getProperty("SensorInfo.71");
	    break;
        }
        case 72:
        {
            text += sensorInfo.getProperty("SensorInfo.72");
            break;
        }
        case 92:
        {
            text += sensorInfo.getProperty("SensorInfo.92");
            break;
        }
        case 73:
        {
            text += sensorInfo.getProperty("SensorInfo.73");
            break;
        }   
        case 98:
        {
            text += sensorInfo.getProperty("SensorInfo.98");
            break;
        }
        case 97:
        {
            text += sensorInfo.getProperty("SensorInfo.97");
            break;
        }  
        case 96:
        {
            text += sensorInfo.getProperty("SensorInfo.96");
            break;
        }
        case 74:
        {
            text += sensorInfo.getProperty("SensorInfo.74");
            break;            
        }
        case 90:
        {
            text += sensorInfo.getProperty("SensorInfo.90");
            break;
        }
       }
        // For a code not listed above, this is the text given to the constructor.
        return (text);
    }

}
