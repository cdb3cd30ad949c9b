/*
 * A modal log-in dialog with no owner frame: the operator types a numeric code and a password, and
 * OK hands both to Main.login. On success it sets loggedIn and closes; Cancel and the window's
 * close button just dispose it, leaving loggedIn false. Because the dialog is modal,
 * setVisible(true) blocks until it closes, so callers read isLoggedIn afterwards. A code that is
 * not a number, or a login refused with JDataUserException, keeps the dialog open with a message.
 */
package ie.galrirel;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The log-in: operator code and password, checked by Main.login.
 */
public class DlgLogin extends JDialog
{
    /**
     * Stays false unless Main.login returns without throwing.
     */
    private boolean loggedIn = false;

    private JLabel lblOperator;
    private JLabel lblPassword;
    private JTextField txtOperator;
    private JPasswordField pwdPassword;
    private JButton btnOK;
    private JButton btnCancel;

    public DlgLogin()
    {
        // The cast picks the Frame constructor for the null owner; true makes the dialog modal.
        super((java.awt.Frame) null, "Log In", true);
        initComponents();
        // Enter in either field presses OK.
        getRootPane().setDefaultButton(btnOK);
        // Runs after pack in initComponents, so the centring uses the final size; null centres on
        // the screen.
        setLocationRelativeTo(null);
    }

    public boolean isLoggedIn()
    {
        return loggedIn;
    }

    private void initComponents()
    {
        GridBagConstraints gridBagConstraints;

        lblOperator = new JLabel();
        lblPassword = new JLabel();
        txtOperator = new JTextField();
        pwdPassword = new JPasswordField();
        btnOK = new JButton();
        btnCancel = new JButton();

        // Closing by the window frame behaves like Cancel: loggedIn stays false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        lblOperator.setText("Operator code");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(8, 8, 4, 4);
        getContentPane().add(lblOperator, gridBagConstraints);

        txtOperator.setColumns(8);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(8, 4, 4, 8);
        getContentPane().add(txtOperator, gridBagConstraints);

        lblPassword.setText("Password");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 8, 4, 4);
        getContentPane().add(lblPassword, gridBagConstraints);

        pwdPassword.setColumns(12);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 4, 4, 8);
        getContentPane().add(pwdPassword, gridBagConstraints);

        btnOK.setText("OK");
        btnOK.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnOKActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(8, 8, 8, 4);
        getContentPane().add(btnOK, gridBagConstraints);

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                dispose();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(8, 4, 8, 8);
        getContentPane().add(btnCancel, gridBagConstraints);

        // Sizes the dialog from the fields' column counts; it must run before
        // setLocationRelativeTo.
        pack();
    }

    private void btnOKActionPerformed(java.awt.event.ActionEvent evt)
    {
        int code;
        try
        {
            // The trim lets " 42 " parse as 42; empty text also throws and gets the same message.
            code = Integer.parseInt(txtOperator.getText().trim());
        }
        catch (NumberFormatException e)
        {
            Helper.msgBoxE(this, "The operator code is a number", "Log In");
            return;
        }
        try
        {
            // loggedIn is set only if login returns, so a refusal skips it and the dispose.
            Main.login(code, new String(pwdPassword.getPassword()));
            loggedIn = true;
            dispose();
        }
        catch (JDataUserException e)
        {
            Helper.errorMessage(this, e, "Log In");
            // Only the password is cleared, so the operator can retry with the same code.
            pwdPassword.setText("");
        }
    }
}
