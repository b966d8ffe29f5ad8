#!/bin/sh
# Stand-in for the registration server: makes its own certificate for localhost once, then serves
# HTTPS on port 443. Usage: sh stubs/appliance/registration-server.sh LOGIN PASSWORD
cd "$(dirname "$0")/../.."
[ -f target/standin.p12 ] || keytool -genkeypair -keystore target/standin.p12 -storepass changeit -alias server \
    -keyalg RSA -dname CN=localhost -ext SAN=dns:localhost -validity 3650
exec java -Djavax.net.ssl.keyStore=target/standin.p12 -Djavax.net.ssl.keyStorePassword=changeit \
    -cp target/classes standin.RegistrationServer "$@"
