package com.lorvetro.eepsend;

import com.lorvetro.gui.AirSpy;

import java.util.Vector;

/**
 * Тред, запускающий процесс отправки пакетов из {@link #steps}. 
 */
public final class SweepThread extends Thread {

	/**
	 * Указывает, нужно ли крутить цикл while.
	 */
	private boolean running = true;
	
    /**
     * Массив с элементарными {@link Message2}, из которых состоит весь проект. Это поле получает массив со всеми созданными префабами из 
     * {@link MessageSendDialog}
     */
    private Vector<Message2> steps;
    
    /**
     * Контроллер (в именовании по паттерну MVC). Ему передается индекс, по которому понятно, какой пакет надо отметить.
     */
    private MessageSendDialog controller;
    
    /**
     * Конструктор класса. Просто принимает контроллер, запоминает массив со всеми префабами, и запускает собственный тред. 
     * @param controller - переменная с контроллером
     */
    public SweepThread(MessageSendDialog controller) {
        // The controller is marked as sending before start(), so the flag is set before the first
        // step runs. The thread starts from inside the constructor, and steps is taken from
        // MessageSendDialog at this moment.
        this.controller = controller;
        controller.setSending(true);
        steps = MessageSendDialog.getSteps();
        start();
    }

 
    /**
     * Основной рабочий метод треда. Непосредственно отправляет пакеты, устанавливает паузы и выполняет переходы. Также взаимодействует с контроллером,
     * который помогает подсвечивать отправляемые пакеты
     */
    @Override
    public final void run() {
        // The outer loop makes a single pass, because cancel() runs when the for loop ends. Only a
        // jump back to an earlier label repeats steps, until cancel() is called from outside.
        while (running == true) {
            for (int i = 0; i < steps.size(); i++) {
                if (running == false) {
                    break;
                }
                
                // через контроллер указывается, какой именно пакет надо подсветить, т.е. нужно отправить
                controller.highlightStep(i);
                
                // если текущий пакет является интервалом, то происходит задержка
                if (steps.get(i).type == -1) {
                    try {
                        // An interrupt ends the pause early. The check of running at the next step
                        // then decides whether to go on.
                        Thread.sleep(steps.get(i).delay);
                    } catch (InterruptedException ie) {
                        // Не обращать внимание на прерывание, продолжать выполнение
                    }
                    
                /* если же текущий пакет обозначает переход, то идет поиск нужного объекта с указанным именем и само перенаправление 
                 */
                } else if (steps.get(i).type == -2) {
                    /**
                     * Имя метки, на которую происходит переход.
                     */
                    String match = steps.get(i).target;
                    
                    /* После того, как было выяснено название метки, на которую происходит перенаправление, можно искать и собственно метку.
                     * в этом цикле происходит поиск нужной метки среди всех элементов steps.
                     */
                    for (int j = 0; j < steps.size(); j++) {
                        
                        /**
                         * Если IF сработал, значит, метка найдена. Все, что нужно делать теперь - перебросить последовательность, в которой
                         * отправляются пакеты.
                         */
                        if (steps.get(j).name.equals(match)) {
                            // Set to j - 1 because the loop's i++ brings i to j, so the labelled
                            // step itself runs next. The first step with a matching name is used.
                            // With no match the jump does nothing and the next step follows.
                            i = j - 1;
                            break;
                        }
                    }
                    
                    /* иначе пакет отправляется, после чего выдерживается пауза 100 мс
                     */
                } else {
                    // Each sent packet is followed by a fixed 100 ms pause.
                    AirSpy.sendBytes(steps.get(i).data);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                            ie.printStackTrace();
                    }
                }
            }
            cancel();
        }
    }

    /**
     * Останавливает тред: меняет значение {@link #running} на false, прерывает тред
     * и сообщает об остановке контроллеру {@link #controller}.
     */
    public final void cancel() {
        // When cancel() is called from run() itself, interrupt() only sets the flag on a thread
        // that is already finishing.
        running = false;
        interrupt();
        controller.setSending(false);
    }
}
